package com.zenbetra;

/**
 * Marks a screen that draws no header.
 */
public interface HeaderlessScreen {
}
