package q0;

/** The marker type that app.playlist2.CharUtils declares it implements; it has no members. */
public interface j_2 {
}
