/*
 * Pairs data with a view that the subclass builds once. The view's tag points back to this
 * wrapper, and setData stores the data and then rebinds it.
 */
package com.welsalia.trip.adapter;

import android.view.View;

public abstract class BindableView<Data> {

    private View view;
    private Data data;

    public  BindableView(){
        // This runs inside the constructor, so a subclass's field initialisers have not run yet
        // when createView executes.
        view = createView();
        view.setTag(this);
    }

    public void setData(Data data){
        this.data = data;
        bindData(data);
    }

    public View getView(){
        return view;
    }

    protected abstract View createView();

    protected abstract void  bindData(Data data);

}
