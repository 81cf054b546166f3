package engineers.london.bahativozac.settings.holder;

// Carries no data.
public class EmptyHolder {
}
