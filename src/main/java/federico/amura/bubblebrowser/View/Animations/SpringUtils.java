/*
 * Checks whether springs or SpringAnimators are still moving, and runs a callback once they stop.
 * OnEnd and OnEndAnimator poll every TIME milliseconds on an AsyncTask background thread until
 * nothing in the given list is moving. onPostExecute then calls the listener on the main thread.
 */
package federico.amura.bubblebrowser.View.Animations;

import android.os.AsyncTask;

import com.facebook.rebound.Spring;

import java.util.ArrayList;

public class SpringUtils {
    /**
     * Polling interval in milliseconds, so the callback fires up to about this long after the
     * motion ends.
     */
    private static int TIME=10;

    public static boolean isRunningAnimator(SpringAnimator springAnimator){
        return springAnimator.isRunning();
    }

    /**
     * Returns true as soon as any animator is running; an empty list gives false.
     */
    public static boolean isRunningAnimator(ArrayList<SpringAnimator> springAnimators){
        for (SpringAnimator springAnimator:springAnimators){
            if(springAnimator.isRunning())
                return true;
        }
        return false;
    }

    public static boolean isRunning(Spring spring){
        return !spring.isAtRest();
    }

    public static boolean isRunning(ArrayList<Spring> springs){
        for (Spring spring:springs){
            if(!spring.isAtRest())
                return true;
        }
        return false;
    }

    public interface OnSpringEnds{
        public void onEnd();
    }

    /**
     * Polls whole animators through their spring systems, so springs recreated by the cancel
     * methods are still covered. If nothing is running, the loop exits at once and the listener is
     * called without waiting.
     */
    public static void OnEndAnimator(final ArrayList<SpringAnimator> springAnimators, final OnSpringEnds listener){
        AsyncTask<Void,Void,Void> task=  new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (isRunningAnimator(springAnimators)){
                    try {
                        Thread.sleep(TIME);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed and the loop keeps polling, so the wait
                        // ends only when the animators stop.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onEnd();
            }
        };
        // Runs on the thread pool executor so other AsyncTasks do not queue behind this wait.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps a single spring in a list and reuses the list version.
     */
    public static void OnEnd(final  Spring spring, final OnSpringEnds listener){
        final ArrayList<Spring> aux=new ArrayList<>();
        aux.add(spring);
        OnEnd(aux,listener);
    }

    /**
     * Watches only the given Spring objects; a spring replaced by a SpringAnimator cancel method
     * is not picked up. An empty list makes the listener fire right away.
     */
    public static void OnEnd(final  ArrayList<Spring> springt, final OnSpringEnds listener){
        AsyncTask<Void,Void,Void> task= new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (isRunning(springt)){
                    try {
                        Thread.sleep(TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
               return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                listener.onEnd();
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
