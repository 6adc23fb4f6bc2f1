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

    public ViewModelFactory(Application application, UsedCarDataSource usedCarDataSource) {
        super(application);
        Intrinsics.checkParameterIsNotNull((Object) application, "application");
        Intrinsics.checkParameterIsNotNull((Object) usedCarDataSource, "repository");
        this.application = application;
        this.repository = usedCarDataSource;
    }

    /**
     * Only CarSourceListViewModel and its subclasses can be built. They need a public constructor
     * taking (Application, UsedCarDataSource), because getConstructor finds only public ones.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        Intrinsics.checkParameterIsNotNull((Object) cls, "modelClass");
        Class cls2 = CarSourceListViewModel.class;
        if (cls2.isAssignableFrom(cls)) {
            try {
                // Any reflective failure is rethrown as a RuntimeException that keeps the original
                // cause.
                return (T) cls.getConstructor(new Class[]{Application.class, UsedCarDataSource.class}).newInstance(new Object[]{this.application, this.repository});
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + cls, e);
            } catch (IllegalAccessException e2) {
                throw new RuntimeException("Cannot create an instance of " + cls, e2);
            } catch (InstantiationException e3) {
                throw new RuntimeException("Cannot create an instance of " + cls, e3);
            } catch (InvocationTargetException e4) {
                throw new RuntimeException("Cannot create an instance of " + cls, e4);
            }
        } else {
            // An unsupported class throws without a cause rather than falling back to the parent
            // factory.
            throw new RuntimeException("Cannot create an instance of " + cls);
        }
    }
}
