/*
 * Presenter bound to WelcomeActivity; it adds no calls of its own beyond BasePresenter.
 */
package com.smart.bing.presenter;

import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.WelcomeActivity;

public class WelcomePresenter extends BasePresenter<WelcomeActivity> {
}
