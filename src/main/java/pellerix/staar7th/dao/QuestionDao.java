/*
 * Declares the Room queries over the question table: whole-table and lookup reads, reads scoped to
 * a part token or a test token sorted by the order column, random draws capped by a count, and
 * counts for bookmarks and parts.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Question;

import java.util.List;

/**
 * The plain part, test and random queries see only free questions (premium = 0); the Premium
 * variants see all of them.
 */
@Dao
public interface QuestionDao {

    @Insert
    void insertAll(List<Question> questions);

    @Update
    void update(Question... questions);

    @Query("SELECT * FROM question")
    List<Question> getAllQuestions();

    @Query("SELECT * FROM question where id = :id")
    List<Question> getQuestionById(int id);

    @Query("SELECT * FROM question where token = :token")
    List<Question> getQuestionByToken(String token);

    @Query("SELECT * FROM question where part_token = :partToken AND premium = 0 order by `order`")
    List<Question> getQuestionsByPartToken(String partToken);

    @Query("SELECT * FROM question where part_token = :partToken order by `order`")
    List<Question> getQuestionsByPartTokenPremium(String partToken);

    @Query("SELECT * FROM question where test_token = :testToken AND premium = 0 order by `order`")
    List<Question> getQuestionsByTestToken(String testToken);

    @Query("SELECT * FROM question where test_token = :testToken order by `order`")
    List<Question> getQuestionsByTestTokenPremium(String testToken);

    @Query("SELECT * FROM question where premium = 0 ORDER BY random() LIMIT :count")
    List<Question> getRandomQuestions(int count);

    @Query("SELECT * FROM question ORDER BY random() LIMIT :count")
    List<Question> getRandomQuestionsPremium(int count);

    /**
     * Draws only from bookmarked questions and applies no premium filter, so a bookmarked premium
     * question can appear here.
     */
    @Query("SELECT * FROM question where bookmarked = 1 ORDER BY random() LIMIT :count")
    List<Question> getRandomBookmarkedQuestions(int count);

    /**
     * Counts only rows whose bookmarked value is exactly 1.
     */
    @Query("SELECT COUNT(*) FROM question where bookmarked = 1")
    int getBookmarkedQuestionsCount();

    /**
     * Counts every question in the part whatever its premium value; a null part token matches
     * nothing and gives 0.
     */
    @Query("SELECT COUNT(*) FROM question where part_token = :partToken")
    int getPartQuestionsCount(String partToken);

    /**
     * Counts only rows with premium = 1; read next to getPartQuestionsCount it gives, for example,
     * 5 premium out of 20 in a part.
     */
    @Query("SELECT COUNT(*) FROM question where part_token = :partToken AND premium = 1")
    int getPartPremiumQuestionsCount(String partToken);
}
