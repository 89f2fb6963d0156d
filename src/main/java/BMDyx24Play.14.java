import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class BMDyx24Play extends Applet implements Runnable,MouseListener,MouseMotionListener,KeyListener,ItemListener{
    private Checkbox tcdk=new Checkbox("单块",cbg,true);//转层选项.
    private Checkbox tczm=new Checkbox("整面",cbg,false);
    private Checkbox tcqb=new Checkbox("全部",cbg,false);
    private Checkbox colorbox[]=new Checkbox[36];
    private Canvas dqc=new Canvas();//这个控件将显示当前所选的颜色.
    private int dqcolor=1;
    private int tcfangshi=1;//转层方法.
    private int tsflag=0;
    private Piece Cube[]=new Piece[152];//小块.
    private String qtcs;
    private static final String paramsname[]={"Order","Formula","fonttype","bgcolor","butbgcolor","hlcolor","bgColor2","bianma","colors","Speed","buttonbar"};
    static int shiftkey=0;
    static int controlkey=0;
    static int altkey=0;


    //处理其她参数、多余的参数将被忽略.
    void shengchengqtcs(){//生成其她的参数.
    	qtcs="";
    	int i,j;
    	String tmp;
    	for(i=0;i<11;i++){//添加其它控制参数.
    		// Order, Formula, bianma and Speed are not copied here.
    		if(i!=0&&i!=1&&i!=7&&i!=9){
    			tmp=getParameter(paramsname[i]);
    			if(tmp!=null)
    				qtcs+=paramsname[i]+"="+tmp+";\n";
    		}
    	}
    	for(i=0;i<42;i++){//添加平面.
    		// When tsflag is 0, the Face parameters are passed through as given. Otherwise they
    		// are rebuilt from the current pieces, and a face with no stickers still gives
    		// "FaceN=;".
    		if(tsflag==0){
    			tmp=getParameter("Face"+i);
    			if(tmp!=null)
    				qtcs+="Face"+i+"="+tmp+";\n";
    		}else{
    			qtcs+="Face"+i+"=";
    			for(j=0;j<152;j++){//逐块添加属于该平面的颜色.
    				for(int k=0;k<Cube[j].ms;k++){
    					// The mian field is 1-based, so face i collects the stickers whose mian
    					// equals i+1.
    					if(Cube[j].face[k].mian==i+1){
    						// Each sticker colour index c becomes one base-36 character, so c must
    						// lie in 0..35, matching the 36 colour boxes.
    						qtcs+=""+"0123456789abcdefghijklmnopqrstuvwxyz".charAt(Cube[j].face[k].c);
    					}
    				}
    			}
    			qtcs+=";\n";
            }
    	}
    }

    public void keyTyped(KeyEvent e){
    	
    }

    public void keyReleased(KeyEvent e){
    	// These modifier flags are static, so every instance of this applet shares them.
    	if(e.getKeyCode()==KeyEvent.VK_SHIFT)
    		shiftkey=0;
    	else if(e.getKeyCode()==KeyEvent.VK_CONTROL)
    		controlkey=0;
    	else if(e.getKeyCode()==KeyEvent.VK_ALT)
    		altkey=0;
    }
    
    public void itemStateChanged(ItemEvent e){
    	int i;
    	int sel=-1;//未选中任何颜色时为-1.
    	for(i=0;i<36;i++)
    		if(this.colorbox[i].getState()){
    			sel=i;
    			break;
    		}
    	Color t=new Color(this.colors[i][0],this.colors[i][1],this.colors[i][2]);
    	this.dqc.setBackground(t);
    	this.dqcolor=sel;
    	// Each later check overrides the earlier one. This gives 1 for 单块, 2 for 整面 and 3 for 全部.
    	if(this.tcdk.getState())
    		this.tcfangshi=1;
    	if(this.tczm.getState())
    		this.tcfangshi=2;
    	if(this.tcqb.getState())
    		this.tcfangshi=3;
    }
}
