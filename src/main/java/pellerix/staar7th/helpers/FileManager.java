/*
 * Holds a Context given at construction and defines no other behaviour.
 */
package pellerix.staar7th.helpers;

import android.content.Context;

public class FileManager {

    Context context;

    public FileManager(Context context){
        this.context=context;
    }
}
