/*
 * Runs the app's start-up download in stages, then reports to the content listener. First the
 * master settings are fetched and stored. On success, unless an update prompt is shown, the menu
 * fetch and a clearing of the portadas table run side by side on a fresh pool. A separate task
 * waits for that pool to terminate, then reports the error flag, which the menu callback may have
 * set. Every callback is set before its task runs, so each outcome reaches the callback on the
 * activity's UI thread.
 */
package hn.com.go.android.utils.loaders;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renvezo.MyApp;

import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.concurrent.ListenableFutureCallback;
import hn.com.go.android.ws.endpoints.MasterEndpointController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class InitialContentLoader extends BaseContentLoader {
	 
	/**
	 * Fetches the settings from the MasterEndpointController and persists them to the phone's
	 * local database.
	 */
	private class EndpointCallable implements Callable<Void> {
		@Override
		public Void call() throws Exception {
			// hit the master settings endpoint
        	MasterEndpointController endpointController = new MasterEndpointController();
        	List<WsMasterSetting> settingsList = endpointController.getAllSettings();

    		// store this data into the phone's database
			MasterSettingsDBController controller = MasterSettingsDBController.getInstance();
    		// Old settings are cleared before the new ones are stored. If the fetch throws,
    		// neither step runs and the stored settings stay as they were.
    		controller.cleanUpAllSettings();
    		controller.persistSettings(settingsList);

    		return null;
		}
	}
	
	/**
	 * Handles the completion of the MasterEndpointController request
	 */
	private class EndpointCallback implements hn.com.go.android.utils.concurrent.FutureCallback<Void> {
		@Override
		public void onSuccess(Void result) {
			
			// When an update is offered, all later stages are skipped and the content listener is
			// not called.
			if (AppHelpers.checkAndShowUpdateIfAvailable(activity))
				return;

			// A new pool holds this stage's two tasks. It is shut down once both are submitted, so
			// the awaitTermination in ExecutionSynchronizationCallable can tell when both are
			// done.
			threadExecutor = Executors.newCachedThreadPool();
			
			ListenableFutureCallback<List<EndpointMenuItem>> menuCallback =
		    		new ListenableFutureCallback<List<EndpointMenuItem>>(activity, new MenuItemsCallable(), threadExecutor);
			menuCallback.setCallback(new MenuItemsCallback());
			menuCallback.execute();
			
			ListenableFutureCallback<Void> dbCleanupCallback = new ListenableFutureCallback<Void>(activity, new PortadasDBCleanerCallable(), threadExecutor);
			// No callback is set; the flow depends on this task only through the pool's
			// termination.
			dbCleanupCallback.execute();
			
			threadExecutor.shutdown();
			
			ListenableFutureCallback<Void> synchronizerCallback =
					new ListenableFutureCallback<Void>(activity, new ExecutionSynchronizationCallable());
			synchronizerCallback.setCallback(new ExecutionSynchronizationCallback());
			synchronizerCallback.execute();
		}

		@Override
		public void onFailure(@NonNull Throwable e) {
			errorDlgFactory.showDialog("Ocurrió un problema al descargar el Menu del App. " +
					e.getMessage(),
					activity.getSupportFragmentManager());
			// After a settings failure no further step runs; the content listener is told of the
			// error.
			hasDownloadError = true;
			onContentLoadedListener.contentLoaded(hasDownloadError);
		}
	}
	
	/**
	 * Fetches the menu items from the web service.
	 */
	private class MenuItemsCallable implements Callable<List<EndpointMenuItem>> {
		@Override
		public List<EndpointMenuItem> call() throws Exception {
			
			return MyApp.getMenu().fetchMenuItemsFromWS();
		}	
	}
	
	private class MenuItemsCallback implements hn.com.go.android.utils.concurrent.FutureCallback<List<EndpointMenuItem>> {
		@Override
		public void onSuccess(List<EndpointMenuItem> result) {
			// If for some reason we couln't retrieve any data from the service, show an error and return.
			if (result == null || result.size() == 0) {
				showErrorDialog();
			}
		}

		@Override
		public void onFailure(@NonNull Throwable t) {
			showErrorDialog();
		}
		
		private void showErrorDialog() {
			errorDlgFactory.showDialog("Ocurrió un problema al descargar el Menu del App Diario Ejemplo.",
					activity.getSupportFragmentManager());
			// Only sets the flag. The listener is called later, by
			// ExecutionSynchronizationCallback.
			hasDownloadError = true;
		}
	}
	
	private class ExecutionSynchronizationCallable implements Callable<Void> {

		@Override
		public Void call() throws Exception {
			// Blocks this separate thread for up to one hour while the menu and cleanup tasks
			// finish. An interrupt throws here and ends in onFailure.
			threadExecutor.awaitTermination(1, TimeUnit.HOURS);
			return null;
		}
	}
	
	private class ExecutionSynchronizationCallback implements hn.com.go.android.utils.concurrent.FutureCallback<Void> {
		@Override
		public void onSuccess(Void result) {
			// Runs on the UI thread after the wait. The flag reflects any menu failure recorded by
			// MenuItemsCallback.
			onContentLoadedListener.contentLoaded(hasDownloadError);
		}

		@Override
		public void onFailure(@NonNull Throwable t) {
			Log.e("OPSA", "Excepcion de Interrupcion mientras se esperaba carga de datos iniciales", t);
			errorDlgFactory.showDialog("Ocurrio un problema al descargar los datos de la App",
					activity.getSupportFragmentManager());
			hasDownloadError = true;
			onContentLoadedListener.contentLoaded(hasDownloadError);
		}
	}
	
	private class PortadasDBCleanerCallable implements Callable<Void> {
		@Override
		public Void call() throws Exception {
			// Uses the shared static controller from BaseContentLoader.
			dbController.cleanupPortadasTable();
			return null;
		}
	}
    
    private final AppCompatActivity activity;
    
    public InitialContentLoader(AppCompatActivity activity,
						 ErrorDialogFactory errorDlgFactory,
						 OnContentLoadedListener callback) {
    	super (errorDlgFactory, callback);
    	this.activity = activity;
    }
    
    @Override
    public void loadContent() {
    	
    	CategoryData.refreshAllCategories();
    	
    	// 1st task: loads the settings from the web service
    	// and persists them to the database.
    	ListenableFutureCallback<Void> endpointCallback =
    			new ListenableFutureCallback<Void> (activity, new EndpointCallable());
    	// The callback is set before execute because the task returns null. setCallback replays a
    	// finished success only when the result is non-null, so a callback set later would miss
    	// the success.
    	endpointCallback.setCallback(new EndpointCallback());
		endpointCallback.execute();
    }
}
