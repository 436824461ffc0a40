/*
 * A ViewModel subclass whose only constructor takes a LogsRepository and has an empty body.
 */
package app.managevehicle;

import androidx.lifecycle.ViewModel;

import logs.LogsRepository;

public final class ManageViewModel extends ViewModel {
    public ManageViewModel(LogsRepository repository) {
    }
}
