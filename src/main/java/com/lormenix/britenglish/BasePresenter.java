/*
 * Presenter contract whose only requirement is an unsubscribe method.
 */
package com.lormenix.britenglish;

public interface BasePresenter {

    void unsubscribe();
}
