/*
 * Lazily creates one shared HandlerTaskExecutor, through a holder class, on the first getInstance
 * call.
 */
package threading;

public class TaskExecutors {

    private static class Holder {
        static final TaskExecutor INSTANCE = new HandlerTaskExecutor("HS-cm-api-exec");
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }


}
