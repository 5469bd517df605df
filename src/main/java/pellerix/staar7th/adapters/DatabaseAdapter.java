/*
 * Room database with nine entity tables and one DAO accessor per table, opened through getInstance
 * under a class-wide lock. A creation callback fills the new file by running seven seeders in a
 * fixed order: app, practices, chapters, parts, questions, answers and tests. The seeders get the
 * context passed to the first getInstance call.
 */
package pellerix.staar7th.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import pellerix.staar7th.dao.AnswerDao;
import pellerix.staar7th.dao.AppDao;
import pellerix.staar7th.dao.ChapterDao;
import pellerix.staar7th.dao.GuessDao;
import pellerix.staar7th.dao.PartDao;
import pellerix.staar7th.dao.PracticeDao;
import pellerix.staar7th.dao.QuestionDao;
import pellerix.staar7th.dao.QuizDao;
import pellerix.staar7th.dao.TestDao;
import pellerix.staar7th.models.Answer;
import pellerix.staar7th.models.App;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Practice;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.models.Quiz;
import pellerix.staar7th.models.Test;
import pellerix.staar7th.seeders.AnswersSeeder;
import pellerix.staar7th.seeders.AppSeeder;
import pellerix.staar7th.seeders.ChapterSeeder;
import pellerix.staar7th.seeders.PartSeeder;
import pellerix.staar7th.seeders.PracticeSeeder;
import pellerix.staar7th.seeders.QuestionSeeder;
import pellerix.staar7th.seeders.TestSeeder;

/**
 * The local database, one instance per process. When the file is first created the seeders fill
 * it from assets/data; their save tasks queue behind the task that opened the database.
 */
@Database(entities = {App.class, Practice.class, Test.class, Chapter.class, Part.class, Question.class, Answer.class, Quiz.class, Guess.class}, version = 1, exportSchema = false)
public abstract class DatabaseAdapter extends RoomDatabase {

    // Set by the first getInstance call and never cleared.
    private static DatabaseAdapter instance;

    // Room generates the bodies of these accessors.
    public abstract PracticeDao getPracticeDao();
    public abstract TestDao getTestDao();
    public abstract ChapterDao getChapterDao();
    public abstract PartDao getPartDao();
    public abstract QuestionDao getQuestionDao();
    public abstract AnswerDao getAnswerDao();
    public abstract AppDao getAppDao();
    public abstract QuizDao getQuizDao();
    public abstract GuessDao getGuessDao();

    /**
     * The context that opens the database first must be an Activity, since the seeders run with
     * it (InitiateDb passes SplashActivity).
     */
    public static synchronized DatabaseAdapter getInstance(final Context context) {
        // synchronized makes concurrent first calls build only one instance.
        if (instance == null) {
            // The builder gets the application context, while the seeders below get the caller's
            // context. Any change to an entity needs a higher version, since Room checks the
            // stored schema when it opens the file.
            instance = Room.databaseBuilder(context.getApplicationContext(), DatabaseAdapter.class, "staar7th")
                    .addCallback(new Callback() {
                        // Room calls this only when the database file is first created, on the
                        // first real open and not at build(). Later launches skip seeding.
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            // The seeders run in this order every time the file is created.
                            new AppSeeder(context).populate();
                            new PracticeSeeder(context).populate();
                            new ChapterSeeder(context).populate();
                            new PartSeeder(context).populate();
                            new QuestionSeeder(context).populate();
                            new AnswersSeeder(context).populate();
                            new TestSeeder(context).populate();
                        }
                    })
                    .build();
        }
        return instance;
    }
}
