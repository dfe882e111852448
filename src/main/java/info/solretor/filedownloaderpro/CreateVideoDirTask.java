/*
 * Runnable that creates the video folder from Common.getVideoDir when it is absent, using the
 * InitPrefsTask's activity as context.
 */
package info.solretor.filedownloaderpro;

import java.io.File;

class CreateVideoDirTask
  implements Runnable
{
  final InitPrefsTask task;

  CreateVideoDirTask(InitPrefsTask task)
  {
    this.task = task;
  }

  public void run() {
    try {
      File check = new File(Common.getVideoDir(this.task.activity));
      // mkdirs also creates missing parent folders; its result and any exception are ignored.
      if (!check.exists())
        check.mkdirs();
    } catch (Exception e) {
    }
  }
}
