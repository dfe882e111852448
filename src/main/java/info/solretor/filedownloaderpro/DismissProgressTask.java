/*
 * Runnable that closes the IntroActivity's progress dialog.
 */
package info.solretor.filedownloaderpro;

class DismissProgressTask
  implements Runnable
{
  final IntroActivity activity;

  DismissProgressTask(IntroActivity activity)
  {
    this.activity = activity;
  }

  public void run() {
    // Checking null and isShowing makes this a no-op when the dialog was never created or is
    // already closed.
    if ((this.activity.mProgress != null) && (this.activity.mProgress.isShowing()))
      this.activity.mProgress.dismiss();
  }
}
