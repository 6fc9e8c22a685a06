package com.lm.library.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lm.library.R;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ActManager;

/**
 * Activity base: sets getLayoutId() as content, creates the presenter named by
 * {@link RequiresPresenter} and hands it this view, then calls initViews. The toolbar views of
 * layout_toolbar are looked up when the layout includes it.
 */
public abstract class RxBaseActivity<T extends BasePresenter> extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected ImageView img_back;
    protected TextView iv_more;
    private T presenter;

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered before its layout is set and removed again in onDestroy.
        ActManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        // These are null when the layout lacks layout_toolbar. setToolBarInfo then fails.
        img_back = findViewById(R.id.img_back);
        iv_more = findViewById(R.id.iv_more);
        RequiresPresenter requires = getClass().getAnnotation(RequiresPresenter.class);
        if (requires != null) {
            try {
                // The presenter class needs a no-arg constructor and must match T. A failure
                // aborts onCreate.
                presenter = (T) requires.value().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + requires.value(), e);
            }
            // takeView runs before initViews, so initViews can use getPresenter(). Without the
            // annotation getPresenter returns null.
            presenter.takeView(this);
        }
        initViews(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public T getPresenter() {
        return presenter;
    }

    public String getRsString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Sets the toolbar title; with showBack the back arrow is shown and calls backActivity.
     */
    public void setToolBarInfo(String title, boolean showBack) {
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        img_back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        img_back.setOnClickListener(v -> backActivity());
    }

    public void backActivity() {
        finish();
    }
}
