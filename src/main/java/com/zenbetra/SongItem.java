package com.zenbetra;

/**
 * One SMS entry: the confirmation message, the command syntax and the short code it goes to.
 */
public final class SongItem {
    private String message;
    private String syntax;
    private String number;

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getSyntax() {
        return this.syntax;
    }

    public final void setSyntax(String syntax) {
        this.syntax = syntax;
    }
}
