/*
 * Declares Room access to the guess table: inserts, delete and update by primary key, reads by id,
 * by quiz or by quiz and question, and a row count.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Guess;

import java.util.List;

@Dao
public interface GuessDao {

    @Insert
    void insert(Guess... guess);

    @Insert
    void insertAll(List<Guess> guess);

    @Delete
    void delete(Guess... guess);

    @Update
    void update(Guess... guess);

    @Query("SELECT * FROM guess")
    List<Guess> getAllGuesses();

    @Query("SELECT * FROM guess where id = :id")
    List<Guess> getGuessById(int id);

    @Query("SELECT * FROM guess where quiz_id = :quiz_id")
    List<Guess> getGuessesByQuizId(int quiz_id);

    @Query("SELECT * FROM guess where quiz_id = :quiz_id AND question_id = :questionId")
    List<Guess> getGuessesByQuizIdAndQuestionId(int quiz_id, int questionId);

    /**
     * Counts, per part, the guesses with point 0 and a part id above 0, most frequent first. Three
     * such guesses on part 4 and one on part 9 give rows (4, 3) then (9, 1).
     */
    @Query("SELECT part_id,COUNT(part_id) AS cnt FROM guess where part_id > 0 AND point = 0 GROUP BY part_id ORDER BY cnt DESC")
    int[] getMostWrongPartGuess();

    @Query("SELECT COUNT(*) FROM guess")
    int getCountGuesses();
}
