package com.briratia.widget.dialog;

/**
 * Declares no fields or methods, so instances carry no state or behavior.
 */
public class AppProgress {
}
