/*
 * Declares a callback taking two flags: whether an answer is selected and whether it is correct.
 */
package com.pt.prixapps.iqtest.interfaces;

public interface PageListener {
    void OnPageSelection(boolean isAnswerSelected, boolean isAnswerCorrect);
}
