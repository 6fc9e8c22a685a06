/*
 * Wraps a dialog's content view and looks up its child views by id, caching each found view in a
 * sparse array of weak references so that repeated setText, setIcon and setOnClickListener calls
 * skip the tree search. Each setter goes through getView and does nothing when the id isn't found.
 */
package com.smart.bing.utils.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {

    private View mContentView ;
    private SparseArray<WeakReference<View>> mViews ;

    public DialogViewHelper(){
        mViews = new SparseArray<>() ;
    }

    public DialogViewHelper(Context context , int layoutId){
        this() ;
        this.mContentView = LayoutInflater.from(context).inflate(layoutId , null) ;
    }

    public <T extends View> void setText(int viewId , CharSequence charSequence){

        TextView tv = getView(viewId) ;
        if(tv != null){
            tv.setText(charSequence);
        }
    }

    /**
     * Returns the cached view while its weak reference is still live; otherwise it searches the
     * content view again and caches a hit. A missing id is never cached, so it is searched on
     * every call and gives null. The content view must be set first, or the search dereferences
     * null.
     */
    public <T extends View> T getView(int viewId){
        WeakReference<View> weakReference = mViews.get(viewId) ;
        View view = null ;
        if(weakReference != null){
            view = weakReference.get() ;
        }

        if(view == null){
            view = mContentView.findViewById(viewId);
            if(view != null){
                mViews.put(viewId , new WeakReference<>(view));
            }
        }
        return (T) view ;
    }

    public void setOnClickListener(int viewId , View.OnClickListener listener){
        View view = getView(viewId) ;
        if(view != null){
            view.setOnClickListener(listener);
        }
    }

    public void setIcon(int viewId , int resId){
        ImageView img = getView(viewId) ;
        if(img != null){
            img.setImageResource(resId) ;
        }
    }

    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
    }

    public View getContentView() {
        return mContentView;
    }


}
