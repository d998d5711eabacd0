package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core2.Logger;

public class DefaultViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    /**
     * ViewModels that take an Application are built by AndroidViewModelFactory with the activity's
     * application; this builds the others through their public no-argument constructor.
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
