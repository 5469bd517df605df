/*
 * Declares Room operations on Part rows: batch insert, delete and update, plus lookups by token,
 * id or chapter token sorted by the order column, random sampling, and finding the next part in a
 * chapter.
 */
package pellerix.staar7th.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import pellerix.staar7th.models.Part;

import java.util.List;

@Dao
public interface PartDao {

    @Insert
    void insert(Part... parts);

    @Insert
    void insertAll(List<Part> parts);

    @Delete
    void delete(Part... parts);

    @Update
    void update(Part... parts);

    @Query("SELECT * FROM part where token = :token")
    public List<Part> getPartByToken(String token);

    @Query("SELECT * FROM part order by `order`")
    public List<Part> getAllParts();

    @Query("SELECT * FROM part ORDER BY random() LIMIT :count")
    public List<Part> getRandomParts(int count);

    @Query("SELECT * FROM part where id = :id")
    public List<Part> getPartById(int id);

    @Query("SELECT * FROM part where chapter_token = :parentToken order by `order`")
    public List<Part> getPartsByParentToken(String parentToken);

    /**
     * The result is the lowest-ordered part in the chapter whose id exceeds the given id, which is
     * the following part only where ids rise with order; it is an empty list when no such part
     * exists.
     */
    @Query("SELECT * FROM part where chapter_token = :chapterToken AND id > :id order by `order` limit 1")
    public List<Part> getNextPart(String chapterToken, int id);

    /**
     * Same as getNextPart, but skips parts whose completed column is nonzero.
     */
    @Query("SELECT * FROM part where chapter_token = :chapterToken AND id > :id AND completed = 0 order by `order` limit 1")
    public List<Part> getNextUndonePart(String chapterToken, int id);
}
