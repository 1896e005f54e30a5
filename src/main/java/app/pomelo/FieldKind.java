package app.pomelo;

/** A schema field's kind: two single-value kinds (ws, wr) and the repeated kind (wt). */
enum FieldKind {
    ws, wr, wt
}
