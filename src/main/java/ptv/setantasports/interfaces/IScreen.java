/*
 * Lists the hooks a screen implements: separate phone and tablet setup and update paths, receiver
 * registration and removal, feed download, error views and refresh.
 */
package ptv.setantasports.interfaces;

import android.content.DialogInterface;

/**
 * Extending DialogInterface.OnCancelListener means every implementer must also provide
 * onCancel(DialogInterface).
 */
public interface IScreen extends DialogInterface.OnCancelListener {

	public abstract void initPhoneUI();

	public abstract void initTabUI();

	public abstract void initializeReceivers();

	public abstract void deinitializeReceivers();

	public void downloadFeeds();

	public abstract void updateUI();

	public abstract void updateTabUI();

	public abstract void updatePhoneUI();

	public abstract void updatePhoneErrorUI();

	public abstract void updateTabErrorUI();

	public abstract void refreshUI(boolean refreshFromSelector);

	public abstract void updateErrorUI();

	public abstract void initUI();

}
