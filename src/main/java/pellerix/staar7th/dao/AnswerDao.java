/*
 * Declares the Room queries on the answer table: a bulk insert, reads of all rows, a random
 * sample, rows by token or id, and the answers of one question token sorted by their order column.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import pellerix.staar7th.models.Answer;

import java.util.List;

@Dao
public interface AnswerDao {

    @Insert
    void insertAll(List<Answer> answers);

    @Query("SELECT * FROM answer")
    List<Answer> getAllAnswers();

    @Query("SELECT * FROM answer ORDER BY random() LIMIT :count")
    List<Answer> getRandomAnswers(int count);

    @Query("SELECT * FROM answer where token = :token")
    List<Answer> getAnswerByToken(String token);

    @Query("SELECT * FROM answer where id = :id")
    List<Answer> getAnswerById(int id);

    @Query("SELECT * FROM answer where question_token = :parentToken order by `order`")
    List<Answer> getAnswersByParentToken(String parentToken);
}
