/*
 * Declares an empty public class in this package with no members.
 */
package com.ralreren.camera.ui.dialog;

public class DialogPlaceholder {
}
