// Small replacement for callback.ResultObserver (outside code, not served): an rx Observer whose
// onNext/onError/onCompleted the subscriber supplies.
package callback;

import rx.Observer;

public abstract class ResultObserver<T> implements Observer<T> {
}
