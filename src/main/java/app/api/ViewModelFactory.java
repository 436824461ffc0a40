/*
 * Creates screen view models for ViewModelProvider, passing each the same LogsRepository given to
 * the constructor. create checks known classes in a fixed order and builds the first one whose
 * class is assignable to the requested type.
 */
package app.api;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.welbelor.addtrailer.BcAddTrailerViewModel;

import dutylogs.FourteenDayCheckViewModel;

import app.ixletro.currentshiftlogview.CurrentShiftLogViewViewModel;

import app.production.ManageProductionViewModel;

import app.managevehicle.ManageViewModel;

import app.outsidecity.SOSViewModel;

import app.shiftdetails.BcShiftDetailsViewModel;

import dashboard.DashboardViewModel;

import dvir.DVIRPreTripViewModel;

import app.defects.ui.DvirPostTripViewModel;

import app.hometerminal.BcHomeTerminalViewModel;

import app.addvehicle.AddVehicleViewModel;

import app.cyclelimit.CycleLimitViewModel;

import app.inactivedashboard.InactiveDashboardViewModel;

import adapters.AdapterViewModel;

import app.certify.CertifyViewModel;

import logs.LogsRepository;

public final class ViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Passed unchanged to every view model created, so they all use one repository instance.
     */
    private final LogsRepository repository;

    public ViewModelFactory(LogsRepository repository) {
        this.repository = repository;
    }

    /**
     * isAssignableFrom is true when the listed class equals or extends the requested one, so order
     * matters for supertypes: asking for ViewModel.class matches the first branch and yields a
     * CertifyViewModel. For example, create(DashboardViewModel.class) reaches the fourth branch
     * unless an earlier listed class extends DashboardViewModel, and returns new
     * DashboardViewModel(repository). The unchecked cast holds because the new object's class is
     * assignable to T.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {

        if (modelClass.isAssignableFrom(CertifyViewModel.class)) {
            return (T) new CertifyViewModel(repository);
        }else if (modelClass.isAssignableFrom(DvirPostTripViewModel.class)) {
            return (T) new DvirPostTripViewModel(repository);
        }else if (modelClass.isAssignableFrom(DVIRPreTripViewModel.class)) {
            return (T) new DVIRPreTripViewModel(repository);
        }else if (modelClass.isAssignableFrom(DashboardViewModel.class)) {
            return (T) new DashboardViewModel(repository);
        }else if (modelClass.isAssignableFrom(BcShiftDetailsViewModel.class)) {
            return (T) new BcShiftDetailsViewModel(repository);
        }else if (modelClass.isAssignableFrom(ManageViewModel.class)) {
            return (T) new ManageViewModel(repository);
        }else if (modelClass.isAssignableFrom(CurrentShiftLogViewViewModel.class)) {
            return (T) new CurrentShiftLogViewViewModel(repository);
        }else if (modelClass.isAssignableFrom(FourteenDayCheckViewModel.class)) {
            return (T) new FourteenDayCheckViewModel(repository);
        }else if (modelClass.isAssignableFrom(BcAddTrailerViewModel.class)) {
            return (T) new BcAddTrailerViewModel(repository);
        }else if (modelClass.isAssignableFrom(AddVehicleViewModel.class)) {
            return (T) new AddVehicleViewModel(repository);
        }else if (modelClass.isAssignableFrom(BcHomeTerminalViewModel.class)) {
            return (T) new BcHomeTerminalViewModel(repository);
        }else if (modelClass.isAssignableFrom(AdapterViewModel.class)) {
            return (T) new AdapterViewModel(repository);
        }else if (modelClass.isAssignableFrom(SOSViewModel.class)) {
            return (T) new SOSViewModel(repository);
        }else if (modelClass.isAssignableFrom(CycleLimitViewModel.class)) {
            return (T) new CycleLimitViewModel(repository);
        }else if (modelClass.isAssignableFrom(InactiveDashboardViewModel.class)) {
            return (T) new InactiveDashboardViewModel(repository);
        }else if (modelClass.isAssignableFrom(ManageProductionViewModel.class)) {
            return (T) new ManageProductionViewModel(repository);
        }
        // Reached for any class not listed above, and the exception propagates to the caller of
        // ViewModelProvider. A new view model therefore needs its own branch here.
        throw new IllegalArgumentException("ViewModel Not Found");
    }
}
