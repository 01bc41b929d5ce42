/*
 * View contract that receives its presenter, typed by the parameter T.
 */
package com.lormenix.britenglish;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
