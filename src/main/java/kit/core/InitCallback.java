/*
 * Receives the outcome of a kit's start: either its result or the exception that ended it.
 */
package kit.core;

/**
 * Told how a kit's start ended.
 */
public interface InitCallback<Result> {
    void success(Result result);

    void failure(Exception exception);
}
