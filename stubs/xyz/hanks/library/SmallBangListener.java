// Small working replacement of SmallBang's (xyz.hanks.library) listener, written for this project.
package xyz.hanks.library;

public interface SmallBangListener {
    void onAnimationStart();

    void onAnimationEnd();
}
