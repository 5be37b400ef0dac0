package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * a non-android specific super class that provides default methods for contacting and binding the model
 * and view.
 * In the MVP pattern it will be referred to as the "filter" or "glue" that connects the data model to the
 * view. In an Android specific context many presenters will need to be defined on a per-fragment basis.
 * this glue or filter is not tied to a specific view in order to allow it to be unit testable and platform
 * independent.
 *
 * @param <M> the data model used to represent the current information. will be a tangible model object of
 *            data retrieved from the web API, a (POJO plain old Java object), or some other representation.
 *            if there are two objects being represented then a container class should be used.
 * @param <V> the view that should be bound. this class will use a
 *            {@link WeakReference} in order to ensure that the view is garbage collected when natural
 *            events occur like the rotation of the screen, where the operating system may restart the
 *            Activity and fragments.
 */
public abstract class BasePresenter<M, V> {

    /**
     * a {@link WeakReference} to the view in order to ensure that the system clears all references
     * to the view if it is lost due to rotation or some other mechanism.
     */
    private WeakReference<V> view;
    /**
     * the model that will be represented by the view when possible.
     */
    protected M model;

    /**
     * get a reference to the model, the data object that defines the information to be displayed,
     * and changed by the view.
     *
     * @return the data model under consideration by the presenter.
     */
    public M getModel() {
        return model;
    }

    /**
     * set or replace the data model instance that the presenter should reference and attach to the view.
     *
     * @param model the new model to be stored and attached
     */
    public void setModel(M model) {
        this.model = model;
        // updateView runs only once both the model and a live view are present. Whichever of
        // setModel or bindView comes second triggers it.
        if (setupDone()) {
            updateView();
        }
    }

    /**
     * bind the view to the Presenter. and update the view if the view and the model have been set.
     *
     * @param view the new view instance to be stored as a reference.
     */
    public void bindView(@NonNull V view) {
        // The view is held weakly, so a destroyed Activity can be collected. Callers must handle
        // view() returning null.
        this.view = new WeakReference<V>(view);
        if (setupDone()) {
            updateView();
        }
    }

    /**
     * to unbind the view reference from the presenter. depending on the types of classes used this
     * method may need to be overridden in subclasses, to ensure against memory leaks.
     */
    public void unbindView() {
        // The reference itself is dropped, so view() returns null from now on.
        this.view = null;
    }

    /**
     * get a reference to the view, the visual representation of the data in the model.
     *
     * @return the view that is represented by the model.
     */
    protected V view() {
        if (view == null) {
            return null;
        }
        return view.get();
    }

    /**
     * check whether or not the presenter has been setup, run a test to ensure that the model
     * and the view have both been bound to the Presenter.
     *
     * @return a boolean stating whether or not the model and view are bound.
     */
    private boolean setupDone() {
        // This also returns false after the weakly held view has been collected.
        return view() != null && model != null;
    }

    /**
     * update the {@link V} user interface to represent the updated {@link M} model information.
     * This method is call after the view and model have been bound using setModel and bindView.
     * <p>a typical implementation should consist of calling the view with normal text content,
     * or look to another class for layout specific information, like spacing and icons.</p>
     */
    protected abstract void updateView();
}
