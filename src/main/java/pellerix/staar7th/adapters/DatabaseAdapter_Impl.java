/*
 * Defines and opens a Room SQLite database of nine tables: App, Practice, Test, Chapter, Part,
 * Question, Answer, Quiz and Guess. createOpenHelper wraps a RoomOpenHelper delegate that creates
 * the schema on a fresh database, drops it when migration is destructive, and checks the schema
 * after a migration. onOpen publishes the open database and starts the invalidation tracker, whose
 * table list comes from createInvalidationTracker. The DAO getters each build one DAO on first use
 * and hand it this database. clearAllTables empties every table in one transaction and then
 * compacts the file.
 */
package pellerix.staar7th.adapters;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import pellerix.staar7th.dao.AnswerDao;
import pellerix.staar7th.dao.AnswerDao_Impl;
import pellerix.staar7th.dao.AppDao;
import pellerix.staar7th.dao.AppDao_Impl;
import pellerix.staar7th.dao.ChapterDao;
import pellerix.staar7th.dao.ChapterDao_Impl;
import pellerix.staar7th.dao.GuessDao;
import pellerix.staar7th.dao.GuessDao_Impl;
import pellerix.staar7th.dao.PartDao;
import pellerix.staar7th.dao.PartDao_Impl;
import pellerix.staar7th.dao.PracticeDao;
import pellerix.staar7th.dao.PracticeDao_Impl;
import pellerix.staar7th.dao.QuestionDao;
import pellerix.staar7th.dao.QuestionDao_Impl;
import pellerix.staar7th.dao.QuizDao;
import pellerix.staar7th.dao.QuizDao_Impl;
import pellerix.staar7th.dao.TestDao;
import pellerix.staar7th.dao.TestDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class whose abstract DAO getters and schema hooks are declared by
 * DatabaseAdapter; every DAO it builds shares this instance as its connection and transaction
 * owner.
 */
@SuppressWarnings("unchecked")
public final class DatabaseAdapter_Impl extends DatabaseAdapter {
  /**
   * Each DAO field starts null and is filled at most once by its getter. It is volatile so that a
   * thread reading it outside the lock sees a fully built DAO and not a half-published reference.
   */
  private volatile PracticeDao _practiceDao;

  private volatile TestDao _testDao;

  private volatile ChapterDao _chapterDao;

  private volatile PartDao _partDao;

  private volatile QuestionDao _questionDao;

  private volatile AnswerDao _answerDao;

  private volatile AppDao _appDao;

  private volatile QuizDao _quizDao;

  private volatile GuessDao _guessDao;

  /**
   * Room calls this once while building the database to get the helper that opens the named file.
   * All schema knowledge lives in the anonymous delegate below, keyed to schema version 1.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper drives the SQLite open lifecycle: createAllTables then onCreate on a fresh
    // file, migrations or dropAllTables on a version change, and onOpen on every open, each
    // calling back into this delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the database file is new, so the index statements below lack IF NOT EXISTS
      // without failing. Every column name is backtick-quoted because `order` is an SQL keyword
      // and would not parse bare.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `App` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `token` TEXT NOT NULL)");
        // The unique index on token means a second App row with the same token breaks the
        // constraint. What happens then depends on the conflict strategy the DAO uses for its
        // insert.
        _db.execSQL("CREATE UNIQUE INDEX `index_App_token` ON `App` (`token`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Practice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT NOT NULL, `name` TEXT, `description` TEXT, `price` REAL NOT NULL, `child_count` INTEGER NOT NULL, `child_completed` INTEGER NOT NULL, `order` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Practice_token` ON `Practice` (`token`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `description` TEXT, `cheetsheat` TEXT, `price` REAL NOT NULL, `token` TEXT NOT NULL, `order` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Test_token` ON `Test` (`token`)");
        // Chapter points to its Practice only through the practice_token text. No foreign key is
        // declared, so SQLite does not check that the Practice exists or cascade deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `practice_token` TEXT, `name` TEXT, `description` TEXT, `completed` INTEGER NOT NULL, `child_count` INTEGER NOT NULL, `child_completed` INTEGER NOT NULL, `order` INTEGER NOT NULL, `token` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Chapter_token` ON `Chapter` (`token`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Part` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapter_token` TEXT, `name` TEXT, `description` TEXT, `hints` TEXT, `token` TEXT NOT NULL, `completed` INTEGER NOT NULL, `child_count` INTEGER NOT NULL, `child_completed` INTEGER NOT NULL, `order` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Part_token` ON `Part` (`token`)");
        // A Question can carry a part_token, a test_token or both, so the same table serves
        // practice parts and tests. Like the other parent links, neither is enforced by a foreign
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `part_token` TEXT, `test_token` TEXT, `title` TEXT, `description` TEXT, `explain` TEXT, `hint` TEXT, `result` TEXT, `title_prepend` TEXT, `token` TEXT NOT NULL, `order` INTEGER NOT NULL, `bookmarked` INTEGER NOT NULL, `point` INTEGER NOT NULL, `premium` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Question_token` ON `Question` (`token`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Answer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT NOT NULL, `question_token` TEXT, `text` TEXT, `type` TEXT, `image` TEXT, `correct` INTEGER NOT NULL, `order` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_Answer_token` ON `Answer` (`token`)");
        // Quiz has no token column and no index; rows are found by their autoincrement id. synced
        // is the one INTEGER column here without NOT NULL, so it may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Quiz` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `origin` TEXT, `origin_token` TEXT, `questions` TEXT, `timer` INTEGER NOT NULL, `done` INTEGER NOT NULL, `score` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, `synced` INTEGER)");
        // Guess refers to its quiz, part and question by integer id, with question_token beside
        // them. None of these are constrained, so deleting a Quiz leaves its Guess rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Guess` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quiz_id` INTEGER NOT NULL, `part_id` INTEGER NOT NULL, `question_id` INTEGER NOT NULL, `question_token` TEXT, `answer` TEXT, `point` INTEGER NOT NULL)");
        // room_master_table stores the schema identity hash. The row id is fixed, so INSERT OR
        // REPLACE overwrites the single row instead of adding rows, and RoomOpenHelper compares
        // the stored hash on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"94e243ac3f0d991c9ff245ba012d6e16\")");
      }

      // Called when Room falls back to destructive migration, followed by createAllTables.
      // room_master_table is not dropped here because createAllTables rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `App`");
        _db.execSQL("DROP TABLE IF EXISTS `Practice`");
        _db.execSQL("DROP TABLE IF EXISTS `Test`");
        _db.execSQL("DROP TABLE IF EXISTS `Chapter`");
        _db.execSQL("DROP TABLE IF EXISTS `Part`");
        _db.execSQL("DROP TABLE IF EXISTS `Question`");
        _db.execSQL("DROP TABLE IF EXISTS `Answer`");
        _db.execSQL("DROP TABLE IF EXISTS `Quiz`");
        _db.execSQL("DROP TABLE IF EXISTS `Guess`");
      }

      // Runs after createAllTables, so callbacks registered on the database builder see the
      // complete empty schema when they seed data.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be set and the invalidation tracker initialised before the user callbacks
      // run. That way any query or observer a callback starts already works against this
      // connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before migrations alter tables, so a migration does
      // not trip over stale triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is rebuilt after migration; no table here needs triggers restored.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations. For each table in turn it builds the expected TableInfo, reads the
      // real one from the database and throws on the first mismatch, so a migration that leaves
      // the schema even slightly off stops the open instead of running against wrong columns.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsApp = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, not-null flag and primary key position. id is
        // position 1, and 0 marks a column outside the key. So name (nullable, 0) and token (not
        // null, 0) differ only in the flag.
        _columnsApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsApp.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsApp.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApp = new HashSet<TableInfo.Index>(1);
        // The expected index must match in name, uniqueness and column list. A migration that
        // creates the index under another name, or non-unique, fails validation.
        _indicesApp.add(new TableInfo.Index("index_App_token", true, Arrays.asList("token")));
        final TableInfo _infoApp = new TableInfo("App", _columnsApp, _foreignKeysApp, _indicesApp);
        // TableInfo.read reads the live columns, foreign keys and indices for the table. A table
        // missing after migration reads back with no columns, so equals fails and the exception
        // names it.
        final TableInfo _existingApp = TableInfo.read(_db, "App");
        if (! _infoApp.equals(_existingApp)) {
          // The message prints the expected and found descriptions one after the other, so a
          // failing migration shows exactly which column, type or index drifted.
          throw new IllegalStateException("Migration didn't properly handle App(pellerix.staar7th.models.App).\n"
                  + " Expected:\n" + _infoApp + "\n"
                  + " Found:\n" + _existingApp);
        }
        final HashMap<String, TableInfo.Column> _columnsPractice = new HashMap<String, TableInfo.Column>(8);
        _columnsPractice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPractice.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsPractice.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPractice.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPractice.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsPractice.put("child_count", new TableInfo.Column("child_count", "INTEGER", true, 0));
        _columnsPractice.put("child_completed", new TableInfo.Column("child_completed", "INTEGER", true, 0));
        _columnsPractice.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPractice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPractice = new HashSet<TableInfo.Index>(1);
        _indicesPractice.add(new TableInfo.Index("index_Practice_token", true, Arrays.asList("token")));
        final TableInfo _infoPractice = new TableInfo("Practice", _columnsPractice, _foreignKeysPractice, _indicesPractice);
        final TableInfo _existingPractice = TableInfo.read(_db, "Practice");
        if (! _infoPractice.equals(_existingPractice)) {
          throw new IllegalStateException("Migration didn't properly handle Practice(pellerix.staar7th.models.Practice).\n"
                  + " Expected:\n" + _infoPractice + "\n"
                  + " Found:\n" + _existingPractice);
        }
        final HashMap<String, TableInfo.Column> _columnsTest = new HashMap<String, TableInfo.Column>(7);
        _columnsTest.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTest.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTest.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        // Columns are compared by name exactly as spelled, so renaming this column in the model
        // without a migration makes validation fail.
        _columnsTest.put("cheetsheat", new TableInfo.Column("cheetsheat", "TEXT", false, 0));
        _columnsTest.put("price", new TableInfo.Column("price", "REAL", true, 0));
        _columnsTest.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsTest.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTest = new HashSet<TableInfo.Index>(1);
        _indicesTest.add(new TableInfo.Index("index_Test_token", true, Arrays.asList("token")));
        final TableInfo _infoTest = new TableInfo("Test", _columnsTest, _foreignKeysTest, _indicesTest);
        final TableInfo _existingTest = TableInfo.read(_db, "Test");
        if (! _infoTest.equals(_existingTest)) {
          throw new IllegalStateException("Migration didn't properly handle Test(pellerix.staar7th.models.Test).\n"
                  + " Expected:\n" + _infoTest + "\n"
                  + " Found:\n" + _existingTest);
        }
        final HashMap<String, TableInfo.Column> _columnsChapter = new HashMap<String, TableInfo.Column>(9);
        _columnsChapter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsChapter.put("practice_token", new TableInfo.Column("practice_token", "TEXT", false, 0));
        _columnsChapter.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChapter.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChapter.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        _columnsChapter.put("child_count", new TableInfo.Column("child_count", "INTEGER", true, 0));
        _columnsChapter.put("child_completed", new TableInfo.Column("child_completed", "INTEGER", true, 0));
        _columnsChapter.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsChapter.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChapter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChapter = new HashSet<TableInfo.Index>(1);
        _indicesChapter.add(new TableInfo.Index("index_Chapter_token", true, Arrays.asList("token")));
        final TableInfo _infoChapter = new TableInfo("Chapter", _columnsChapter, _foreignKeysChapter, _indicesChapter);
        final TableInfo _existingChapter = TableInfo.read(_db, "Chapter");
        if (! _infoChapter.equals(_existingChapter)) {
          throw new IllegalStateException("Migration didn't properly handle Chapter(pellerix.staar7th.models.Chapter).\n"
                  + " Expected:\n" + _infoChapter + "\n"
                  + " Found:\n" + _existingChapter);
        }
        final HashMap<String, TableInfo.Column> _columnsPart = new HashMap<String, TableInfo.Column>(10);
        _columnsPart.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPart.put("chapter_token", new TableInfo.Column("chapter_token", "TEXT", false, 0));
        _columnsPart.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPart.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsPart.put("hints", new TableInfo.Column("hints", "TEXT", false, 0));
        _columnsPart.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsPart.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        _columnsPart.put("child_count", new TableInfo.Column("child_count", "INTEGER", true, 0));
        _columnsPart.put("child_completed", new TableInfo.Column("child_completed", "INTEGER", true, 0));
        _columnsPart.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPart = new HashSet<TableInfo.Index>(1);
        _indicesPart.add(new TableInfo.Index("index_Part_token", true, Arrays.asList("token")));
        final TableInfo _infoPart = new TableInfo("Part", _columnsPart, _foreignKeysPart, _indicesPart);
        final TableInfo _existingPart = TableInfo.read(_db, "Part");
        if (! _infoPart.equals(_existingPart)) {
          throw new IllegalStateException("Migration didn't properly handle Part(pellerix.staar7th.models.Part).\n"
                  + " Expected:\n" + _infoPart + "\n"
                  + " Found:\n" + _existingPart);
        }
        final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(14);
        _columnsQuestion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuestion.put("part_token", new TableInfo.Column("part_token", "TEXT", false, 0));
        _columnsQuestion.put("test_token", new TableInfo.Column("test_token", "TEXT", false, 0));
        _columnsQuestion.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsQuestion.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsQuestion.put("explain", new TableInfo.Column("explain", "TEXT", false, 0));
        _columnsQuestion.put("hint", new TableInfo.Column("hint", "TEXT", false, 0));
        _columnsQuestion.put("result", new TableInfo.Column("result", "TEXT", false, 0));
        _columnsQuestion.put("title_prepend", new TableInfo.Column("title_prepend", "TEXT", false, 0));
        _columnsQuestion.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsQuestion.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsQuestion.put("bookmarked", new TableInfo.Column("bookmarked", "INTEGER", true, 0));
        _columnsQuestion.put("point", new TableInfo.Column("point", "INTEGER", true, 0));
        _columnsQuestion.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestion = new HashSet<TableInfo.Index>(1);
        _indicesQuestion.add(new TableInfo.Index("index_Question_token", true, Arrays.asList("token")));
        final TableInfo _infoQuestion = new TableInfo("Question", _columnsQuestion, _foreignKeysQuestion, _indicesQuestion);
        final TableInfo _existingQuestion = TableInfo.read(_db, "Question");
        if (! _infoQuestion.equals(_existingQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle Question(pellerix.staar7th.models.Question).\n"
                  + " Expected:\n" + _infoQuestion + "\n"
                  + " Found:\n" + _existingQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsAnswer = new HashMap<String, TableInfo.Column>(8);
        _columnsAnswer.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnswer.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsAnswer.put("question_token", new TableInfo.Column("question_token", "TEXT", false, 0));
        _columnsAnswer.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsAnswer.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsAnswer.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsAnswer.put("correct", new TableInfo.Column("correct", "INTEGER", true, 0));
        _columnsAnswer.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnswer = new HashSet<TableInfo.Index>(1);
        _indicesAnswer.add(new TableInfo.Index("index_Answer_token", true, Arrays.asList("token")));
        final TableInfo _infoAnswer = new TableInfo("Answer", _columnsAnswer, _foreignKeysAnswer, _indicesAnswer);
        final TableInfo _existingAnswer = TableInfo.read(_db, "Answer");
        if (! _infoAnswer.equals(_existingAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle Answer(pellerix.staar7th.models.Answer).\n"
                  + " Expected:\n" + _infoAnswer + "\n"
                  + " Found:\n" + _existingAnswer);
        }
        final HashMap<String, TableInfo.Column> _columnsQuiz = new HashMap<String, TableInfo.Column>(10);
        _columnsQuiz.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuiz.put("origin", new TableInfo.Column("origin", "TEXT", false, 0));
        _columnsQuiz.put("origin_token", new TableInfo.Column("origin_token", "TEXT", false, 0));
        _columnsQuiz.put("questions", new TableInfo.Column("questions", "TEXT", false, 0));
        _columnsQuiz.put("timer", new TableInfo.Column("timer", "INTEGER", true, 0));
        _columnsQuiz.put("done", new TableInfo.Column("done", "INTEGER", true, 0));
        _columnsQuiz.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsQuiz.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0));
        _columnsQuiz.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0));
        // The false not-null flag matches the create statement, where synced alone among Quiz's
        // INTEGER columns allows null. Making it not null changes the schema and needs a
        // migration.
        _columnsQuiz.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuiz = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set means Quiz validation fails if any index exists on Quiz, including
        // one added by a migration.
        final HashSet<TableInfo.Index> _indicesQuiz = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuiz = new TableInfo("Quiz", _columnsQuiz, _foreignKeysQuiz, _indicesQuiz);
        final TableInfo _existingQuiz = TableInfo.read(_db, "Quiz");
        if (! _infoQuiz.equals(_existingQuiz)) {
          throw new IllegalStateException("Migration didn't properly handle Quiz(pellerix.staar7th.models.Quiz).\n"
                  + " Expected:\n" + _infoQuiz + "\n"
                  + " Found:\n" + _existingQuiz);
        }
        final HashMap<String, TableInfo.Column> _columnsGuess = new HashMap<String, TableInfo.Column>(7);
        _columnsGuess.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // quiz_id, part_id and question_id are not null. A Guess row therefore needs all three ids
        // even when only question_token is meaningful to a caller.
        _columnsGuess.put("quiz_id", new TableInfo.Column("quiz_id", "INTEGER", true, 0));
        _columnsGuess.put("part_id", new TableInfo.Column("part_id", "INTEGER", true, 0));
        _columnsGuess.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 0));
        _columnsGuess.put("question_token", new TableInfo.Column("question_token", "TEXT", false, 0));
        _columnsGuess.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
        _columnsGuess.put("point", new TableInfo.Column("point", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuess = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuess = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuess = new TableInfo("Guess", _columnsGuess, _foreignKeysGuess, _indicesGuess);
        final TableInfo _existingGuess = TableInfo.read(_db, "Guess");
        if (! _infoGuess.equals(_existingGuess)) {
          throw new IllegalStateException("Migration didn't properly handle Guess(pellerix.staar7th.models.Guess).\n"
                  + " Expected:\n" + _infoGuess + "\n"
                  + " Found:\n" + _existingGuess);
        }
      }
    }, "94e243ac3f0d991c9ff245ba012d6e16", "e5d7b28ee5961dbb965ce86a3ca84e10");
    // The helper configuration carries only the context, the file name from the builder and the
    // lifecycle callback above. Everything else comes from the factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the database builder creates the actual helper, so the SQLite
    // implementation can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches all nine tables by name so that observable queries on any of them are
   * refreshed after writes. The maps are empty because there are no full-text shadow tables and no
   * views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "App","Practice","Test","Chapter","Part","Question","Answer","Quiz","Guess");
  }

  /**
   * Deletes every row but keeps the schema and the room_master_table row, so the database opens
   * normally afterwards with empty tables.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM below block on disk
    // I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Using the RoomDatabase transaction methods instead of the raw database's lets the
      // invalidation tracker notify observers when the transaction ends. The nine deletes commit
      // together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `App`");
      _db.execSQL("DELETE FROM `Practice`");
      _db.execSQL("DELETE FROM `Test`");
      _db.execSQL("DELETE FROM `Chapter`");
      _db.execSQL("DELETE FROM `Part`");
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `Answer`");
      _db.execSQL("DELETE FROM `Quiz`");
      _db.execSQL("DELETE FROM `Guess`");
      // Marks success only after every delete has run. If one throws, endTransaction in the
      // finally block rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint copies write-ahead log pages into the main file so the following VACUUM
      // can shrink it. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller still holds an outer
      // transaction, the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case cheaply, and the second
   * check under the lock stops two threads from both building a PracticeDao.
   */
  @Override
  public PracticeDao getPracticeDao() {
    if (_practiceDao != null) {
      return _practiceDao;
    } else {
      // All nine getters lock on this same object, so first-time creation of different DAOs waits
      // on one another, though each waits only once.
      synchronized(this) {
        if(_practiceDao == null) {
          _practiceDao = new PracticeDao_Impl(this);
        }
        // The return stays inside the lock so that the thread that built the DAO returns the value
        // it just assigned.
        return _practiceDao;
      }
    }
  }

  @Override
  public TestDao getTestDao() {
    if (_testDao != null) {
      return _testDao;
    } else {
      synchronized(this) {
        if(_testDao == null) {
          // The DAO receives this database, so its queries run on the same connection and
          // transactions as clearAllTables and the other DAOs.
          _testDao = new TestDao_Impl(this);
        }
        return _testDao;
      }
    }
  }

  @Override
  public ChapterDao getChapterDao() {
    if (_chapterDao != null) {
      return _chapterDao;
    } else {
      synchronized(this) {
        if(_chapterDao == null) {
          _chapterDao = new ChapterDao_Impl(this);
        }
        return _chapterDao;
      }
    }
  }

  @Override
  public PartDao getPartDao() {
    if (_partDao != null) {
      return _partDao;
    } else {
      synchronized(this) {
        if(_partDao == null) {
          _partDao = new PartDao_Impl(this);
        }
        return _partDao;
      }
    }
  }

  @Override
  public QuestionDao getQuestionDao() {
    if (_questionDao != null) {
      return _questionDao;
    } else {
      synchronized(this) {
        if(_questionDao == null) {
          // QuestionDao is built on demand like the others. A getter never called never creates
          // its DAO.
          _questionDao = new QuestionDao_Impl(this);
        }
        return _questionDao;
      }
    }
  }

  @Override
  public AnswerDao getAnswerDao() {
    if (_answerDao != null) {
      return _answerDao;
    } else {
      synchronized(this) {
        if(_answerDao == null) {
          _answerDao = new AnswerDao_Impl(this);
        }
        return _answerDao;
      }
    }
  }

  @Override
  public AppDao getAppDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }

  @Override
  public QuizDao getQuizDao() {
    if (_quizDao != null) {
      return _quizDao;
    } else {
      synchronized(this) {
        if(_quizDao == null) {
          // QuizDao and GuessDao are separate objects over the same database. Keeping a quiz and
          // its guesses consistent needs a transaction around calls to both.
          _quizDao = new QuizDao_Impl(this);
        }
        return _quizDao;
      }
    }
  }

  @Override
  public GuessDao getGuessDao() {
    if (_guessDao != null) {
      return _guessDao;
    } else {
      synchronized(this) {
        if(_guessDao == null) {
          // Last of the lazy getters. After the first call, every later call returns this same
          // GuessDao for the life of the database object.
          _guessDao = new GuessDao_Impl(this);
        }
        return _guessDao;
      }
    }
  }
}
