/*
 * Declares Room access to the chapter table: a bulk insert, an update, and reads that return
 * lists. The full list and the chapters of one practice token come back sorted by the order
 * column.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Chapter;

import java.util.List;

@Dao
public interface ChapterDao {

    @Insert
    void insertAll(List<Chapter> chapters);

    /**
     * Room matches each chapter by its primary key and rewrites that row's columns.
     */
    @Update
    void update(Chapter... chapters);

    @Query("SELECT * FROM chapter order by `order`")
    List<Chapter> getAllChapters();

    @Query("SELECT * FROM chapter ORDER BY random() LIMIT :count")
    List<Chapter> getRandomChapters(int count);

    @Query("SELECT * FROM chapter where token = :token")
    List<Chapter> getChapterByToken(String token);

    @Query("SELECT * FROM chapter where id = :id")
    List<Chapter> getChapterById(int id);

    @Query("SELECT * FROM chapter where practice_token = :parentToken order by `order`")
    List<Chapter> getChaptersByParentToken(String parentToken);
}
