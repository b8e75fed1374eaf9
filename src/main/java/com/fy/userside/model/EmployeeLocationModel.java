/*
 * Data holder for a websocket payload. It has a type string and a nested message with an
 * employee's longitude and latitude. Both levels are plain fields with getters and setters, and
 * they are filled and read by outside code.
 */
package com.fy.userside.model;

public class EmployeeLocationModel {

    private String websocketType;
    private MessageModel message;

    public String getWebsocketType() {
        return websocketType;
    }

    public void setWebsocketType(String websocketType) {
        this.websocketType = websocketType;
    }

    public MessageModel getMessage() {
        return message;
    }

    public void setMessage(MessageModel message) {
        this.message = message;
    }

    /**
     * The coordinates are kept as Strings, so a caller that needs numbers must parse them and
     * handle null or malformed values.
     */
    public static class MessageModel {

        private String employeeLongitude;
        private String employeeLatitude;

        public String getEmployeeLongitude() {
            return employeeLongitude;
        }

        public void setEmployeeLongitude(String employeeLongitude) {
            this.employeeLongitude = employeeLongitude;
        }

        public String getEmployeeLatitude() {
            return employeeLatitude;
        }

        public void setEmployeeLatitude(String employeeLatitude) {
            this.employeeLatitude = employeeLatitude;
        }
    }
}
