/*
 * Shows an error dialog for failed loading, with a message, a go-back button and a retry button,
 * and tells an optional listener which one was pressed. setArguments reads the message and the
 * optional cancel label from the bundle before the view exists. onCreateView then sets the title,
 * fills in the message and label, and wires both buttons. Each button closes the dialog first and
 * then calls its own listener method.
 */
package hn.com.go.android.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvezo.R;

public class LoadingErrorDialog extends DialogFragment {
	public static final String TAG_ERROR_DLG = "error_dialog";
	public static final String TAG_ERROR_MSG = "error_message";
    public static final String TAG_LABEL_CANCEL = "cancel_label";
	
	/**
	 * Optional listener. While it is null, both buttons only close the dialog.
	 */
	private OnActionPerformedListener onActionPerformedListener;	
	private String errorMessage;
    /**
     * Null unless the bundle had the cancel-label key. It is applied in onCreateView, so it must
     * be set before the view is built.
     */
    private String cancelButtonLabel;
	
	/**
	 * A missing message falls back to the built-in default text. The cancel label stays null when
	 * its key is absent, and the layout's own button text is then kept. The bundle is kept as the
	 * fragment's arguments, so a recreated dialog reads it again.
	 */
	public void setArguments(Bundle bundle){
		super.setArguments(bundle);
		errorMessage = bundle.getString(TAG_ERROR_MSG, "Ocurrio un problema al descargar los datos");
		if(bundle.containsKey(TAG_LABEL_CANCEL)){
			cancelButtonLabel = bundle.getString(TAG_LABEL_CANCEL);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(getResources().getString(R.string.dialogs_error_loading_title));
		
		View rootView = inflater.inflate(R.layout.dialog_fragment_error, null);		
		TextView tvErrorMessage = (TextView)rootView.findViewById(R.id.tvErrorMessage);
        Button goBackButton = (Button)rootView.findViewById(R.id.btn_loaderror_goback);
		tvErrorMessage.setText(errorMessage);

        if(cancelButtonLabel != null){
			goBackButton.setText(cancelButtonLabel);
		}
		
		// Looks up the go-back button again by id from the same root view, so it gets the button
		// whose label was just set.
		registerListeners(rootView);
		return rootView;
	}
	
	private void registerListeners(View rootView){
		Button goBackButton = (Button)rootView.findViewById(R.id.btn_loaderror_goback);
		Button retryButton = (Button)rootView.findViewById(R.id.btn_loaderror_retry);
		
		goBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the dialog is already closing when the
				// listener reacts.
				dismiss();
				if(onActionPerformedListener != null){
					onActionPerformedListener.goBackActionPerformed();
				}	
			}
		});
		
		retryButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
				if(onActionPerformedListener != null){
					onActionPerformedListener.retryActionPerformed();
				}
			}
		});
	}
	
	/**
	 * The field is read at click time, so this can be called before or after the dialog is shown.
	 * A later call replaces the earlier listener.
	 */
	public void setOnActionPerformedListener(OnActionPerformedListener onActionPerformedListener) {
		this.onActionPerformedListener = onActionPerformedListener;
	}
	
	

	/**
	 * Callers implement this to learn whether the user chose to go back or to retry.
	 */
	public interface OnActionPerformedListener{
		public void goBackActionPerformed();
		public void retryActionPerformed();
	}
}
