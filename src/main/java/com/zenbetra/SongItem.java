package com.zenbetra;

/**
 * One SMS entry: the number to send to, the command text and a short code added at the end.
 */
public final class SongItem {
    private String phoneNumber;
    private String command;
    private String shortCode;

    public final String getShortCode() {
        return this.shortCode;
    }

    public final void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getCommand() {
        return this.command;
    }

    public final void setCommand(String command) {
        this.command = command;
    }
}
