package app.placeholder;

public final class EmptyPlaceholderB {
}
