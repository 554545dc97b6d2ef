package app.placeholder;

public final class EmptyPlaceholderD {
}
