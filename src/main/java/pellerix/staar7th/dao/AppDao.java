/*
 * Declares Room access to the app table: inserting a list of apps, reading all of them, or reading
 * a random sample of a given size.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import pellerix.staar7th.models.App;

import java.util.List;

@Dao
public interface AppDao {

    @Insert
    void insertAll(List<App> apps);

    @Query("SELECT * FROM app")
    List<App> getAllApps();

    @Query("SELECT * FROM app ORDER BY random() LIMIT :count")
    List<App> getRandomApps(int count);
}
