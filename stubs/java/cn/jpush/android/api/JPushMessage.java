// Stand-in for the JPush SDK's operation result: the error code, alias and sequence of an alias call.
package cn.jpush.android.api;

public class JPushMessage {
    private final int errorCode, sequence;
    private final String alias;

    public JPushMessage(int errorCode, String alias, int sequence) {
        this.errorCode = errorCode;
        this.alias = alias;
        this.sequence = sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }
}
