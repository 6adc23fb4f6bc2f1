/*
 * Builds view models for a ViewModelProvider and passes the application and a data source to their
 * constructor. Only classes assignable to CarSourceListViewModel are built, by reflection through
 * a public constructor taking exactly Application and UsedCarDataSource. Any other class is
 * rejected with a RuntimeException.
 */
package com.dratetia.module.usedcartrader.livedata;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.dratetia.module.usedcartrader.callback.UsedCarDataSource;
import com.dratetia.module.usedcartrader.viewmodel.CarSourceListViewModel;

import java.lang.reflect.InvocationTargetException;

public final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final Application application;
    private final UsedCarDataSource repository;

    public ViewModelFactory(Application application, UsedCarDataSource repository) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.application = application;
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        // Subclasses also pass this check. getConstructor finds only public constructors declared
        // by that exact class, so each subclass needs its own matching constructor.
        if (CarSourceListViewModel.class.isAssignableFrom(modelClass)) {
            try {
                return modelClass.getConstructor(new Class[]{Application.class, UsedCarDataSource.class}).newInstance(new Object[]{this.application, this.repository});
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        } else {
            throw new RuntimeException("Cannot create an instance of " + modelClass);
        }
    }
}
