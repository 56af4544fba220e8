/*
 * Forwards progress from a Base_ProgressStatus to the owning ReaderMapper's progressListener, and
 * logs a titled message when the status completes.
 */
package unnamed;

import cadex.Base_ProgressStatus;

final class ProgressObserver extends Base_ProgressStatus.Observer {
  private String title;
  
  final ReaderMapper outer;

   public ProgressObserver(ReaderMapper outer, String s) { 
    super();
    this.outer = outer;
    title = s;
  }

   public void Completed(Base_ProgressStatus status) {
    // The title given at construction is inserted into messageFormat.
    Log.logger.info(CollectionUtils.format(messageFormat, new Object[] { title }));
  }

  @Override
  public void ChangedValue(Base_ProgressStatus  base_ProgressStatus) {
    float pv = base_ProgressStatus.Value();
    // Scales the reported value by 0.2, so 1.0 reaches the listener as 0.2 and 0.5 as 0.1.
    float l = 0.2F * pv;
    outer.progressListener.accept(l);
  }
  
  private static final String messageFormat;
    
  // Расшифровка строки
  static {
    // Built by XORing each char with 73 and a value chosen by its position modulo 7.
    char[] encoded = "".toCharArray();
    int keyIndex = 73;

    int j = 0;
    if (encoded.length > 0)
    do {
      encoded[j] ^= keyIndex ^ (
         (j%7==0)?77:
         (j%7==1)?70:
         (j%7==2)?30:
         (j%7==3)?60:
         (j%7==4)?52:
         (j%7==5)?39:
         60);
      j++;
    } while (j < encoded.length);
    messageFormat = new String(encoded).intern();
  }
}
