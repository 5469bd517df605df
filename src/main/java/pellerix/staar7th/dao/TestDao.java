/*
 * Declares Room operations for Test rows: batch insert, delete and update by entity, plus four
 * list reads, ordered by the order column, random, or filtered by token or by id.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Test;

import java.util.List;

@Dao
public interface TestDao {

    @Insert
    void insert(Test... tests);

    @Insert
    void insertAll(List<Test> tests);

    @Delete
    void delete(Test... tests);

    @Update
    void update(Test... tests);

    @Query("SELECT * FROM test order by `order`")
    List<Test> getAllTests();

    /**
     * random() shuffles each call; LIMIT returns at most count rows.
     */
    @Query("SELECT * FROM test ORDER BY random() LIMIT :count")
    List<Test> getRandomTest(int count);

    @Query("SELECT * FROM test where token = :token")
    List<Test> getTestByToken(String token);

    @Query("SELECT * FROM test where id = :id")
    List<Test> getTestById(int id);
}
