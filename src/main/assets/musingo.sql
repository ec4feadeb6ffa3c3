CREATE TABLE packages (id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE, star INTEGER NOT NULL, token INTEGER NOT NULL, image TEXT NOT NULL, tags TEXT NOT NULL, unlocked INTEGER NOT NULL DEFAULT 0);
CREATE TABLE play_songs (id INTEGER PRIMARY KEY, package_id INTEGER NOT NULL REFERENCES packages(id), song_id TEXT NOT NULL, stars INTEGER NOT NULL);
INSERT INTO packages VALUES (1, 'Pop', 0, 0, 'packages/pop.png', 'pop, dance, charts', 1);
INSERT INTO packages VALUES (2, 'Rock', 30, 20, 'packages/rock.png', 'rock, guitar, classic', 0);
INSERT INTO packages VALUES (3, 'Hip Hop', 60, 40, 'packages/hiphop.png', 'hiphop, rap, urban', 0);
INSERT INTO packages VALUES (4, 'Jazz', 90, 60, 'packages/jazz.png', 'jazz, blues, swing', 0);
