/*
 * Declares the Room data access interface for the practice table: bulk insert, update by primary
 * key, and reads sorted by the order column, picked at random up to a row limit, or matched by
 * token or by id.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Practice;

import java.util.List;

@Dao
public interface PracticeDao {

    @Insert
    void insertAll(List<Practice> practices);

    @Update
    void update(Practice... practices);

    @Query("SELECT * FROM practice order by `order`")
    List<Practice> getAllPractices();

    @Query("SELECT * FROM practice ORDER BY random() LIMIT :count")
    List<Practice> getRandomPractices(int count);

    @Query("SELECT * FROM practice where token = :token")
    List<Practice> getPracticeByToken(String token);

    @Query("SELECT * FROM practice where id = :id")
    List<Practice> getPracticeById(int id);
}
