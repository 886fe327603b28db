/*
 * Rx OnSubscribe that turns clicks on a collected set of views into an Observable of the clicked
 * View. Views must be added with addView before subscribing, because bindClick installs one shared
 * listener only on the views already in the list. Unsubscribing clears every listener and empties
 * the list, so the binder must be refilled before it is reused.
 */
package com.velrerel.dronecontrolsys.widget.camera;

import android.support.annotation.NonNull;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewClickBinder implements Observable.OnSubscribe<View> {
    private List<View> views = new ArrayList<>();

    @Override
    public void call(Subscriber<? super View> subscriber) {
        bindClick(subscriber);
    }

    public void addView(@NonNull View view){
        views.add(view);
    }
    public void bindClick(final Subscriber<? super View> subscriber){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after unsubscription are dropped instead of delivered.
                if(!subscriber.isUnsubscribed()){
                    subscriber.onNext(v);
                }
            }
        };
        for(View v:views){
            v.setOnClickListener(listener);
        }
        // MainThreadSubscription runs onUnsubscribe on the main thread, where changing view
        // listeners is allowed.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                // Removing through the iterator empties the list while walking it, without a
                // ConcurrentModificationException.
                for(Iterator<View> it = views.iterator();it.hasNext();){
                    View v = it.next();
                    v.setOnClickListener(null);
                    it.remove();
                }
            }
        });
    }
}
