package core.library.com.http;

/**
 * Fields every answer carries; 200 means success, any other code comes with a message to show.
 */
public class BaseModel {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
