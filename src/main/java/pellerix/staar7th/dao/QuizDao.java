/*
 * Declares the Room operations on the quiz table; insertAll returns the new row ids in list order,
 * and getAllDoneTests returns finished quizzes not from a part, newest id first.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Quiz;

import java.util.List;

@Dao
public interface QuizDao {

    @Insert
    void insert(Quiz... quizzes);

    @Insert
    List<Long> insertAll(List<Quiz> quizzes);

    @Delete
    void delete(Quiz... quizzes);

    @Update
    void update(Quiz... quizzes);

    @Query("SELECT * FROM quiz")
    List<Quiz> getAllQuizzes();

    @Query("SELECT * FROM quiz where id = :id")
    List<Quiz> getQuizById(int id);

    /**
     * A NULL origin makes != yield NULL, so such rows are left out as well.
     */
    @Query("SELECT * FROM quiz where done = 1 AND origin != 'part' ORDER BY id DESC")
    List<Quiz> getAllDoneTests();
}
