package app.scanner;

/** A type app.scanner.ProcessorFactory names; no code uses a member of it. */
public class ValidationRule {
}
