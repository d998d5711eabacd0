package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core2.Logger;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    /**
     * newInstance needs a public no-argument constructor. ViewModels that take an Application fail
     * here and come out as a RuntimeException.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.newInstance();
        } catch (IllegalAccessException ex) {
            Logger.e(ex);
            throw new RuntimeException("Factory Runtime Error");
        } catch (InstantiationException ex) {
            Logger.e(ex);
            throw new RuntimeException("Runtime Error");
        }
    }
}
