package talnolor;

@o73(
        m = "getTicketSecurityProvider",
        c = "de.rendavia.mticket.fragment.debug.AppInfoViewModel",
        f = "AppInfoViewModel.kt",
        l = {52})
public final class TicketSecurityProviderContinuation extends il2 {

    public final AppInfoViewModel viewModel;

    public Object result;

    public int label;

    public TicketSecurityProviderContinuation(AppInfoViewModel appInfoViewModel, il2 completion) {
        super(completion);
        this.viewModel = appInfoViewModel;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call, so getTicketSecurityProvider continues from its saved
        // label.
        label |= Integer.MIN_VALUE;
        return AppInfoViewModel.getTicketSecurityProvider(viewModel, this);
    }
}
