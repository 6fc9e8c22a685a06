package com.lm.library.mvp;

/**
 * Presenter of an MVP screen; the view is handed over by the base activity that created it.
 */
public class BasePresenter<V> {

    /**
     * Null until takeView; getView returns null before that call.
     */
    private V view;

    public void takeView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
