/*
 * Handles the end of a Completable on behalf of a NotificationsConfigFragment. On completion it
 * refreshes the fragment's sections and then asks its view model, cast to NotificationsViewModel2,
 * to reload notification permissions. Subscription and error callbacks do nothing.
 */
package app.notifications;

import io.reactivex.CompletableObserver;

import io.reactivex.disposables.Disposable;

import userprofile.NotificationsViewModel2;

public class CompletionObserver implements CompletableObserver {
    public final NotificationsConfigFragment fragment;

    public CompletionObserver(NotificationsConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onComplete() {
        // Sections are refreshed before the permissions reload starts.
        NotificationsConfigFragment.refreshSections(fragment);
        ((NotificationsViewModel2) NotificationsConfigFragment.getViewModelRef(fragment)).loadNotificationPermissions();
    }

    @Override
    public void onError(Throwable e) {

    }
}
