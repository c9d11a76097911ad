/*
 * Runs the Swing client window for a programming contest, built as two cards in a CardLayout: a
 * login panel and a coding panel. Logging in creates a ClientSocket and a serverMessage thread,
 * authenticates both with the same credentials, loads the problem list and moves to the coding
 * card. Each coding action (save, compile, test, submit, loading a saved solution) goes through
 * the socket for the problem selected in problemNameBox. The per-problem saved and compiled flags
 * in the problems array decide whether compile, test and submit may go ahead. The socket, message
 * and problems fields are set only by a login attempt, and the coding handlers read them, so login
 * must come first.
 */
package fenrenex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Main extends javax.swing.JFrame 
{
    public static final String SOFTWARE_NAME="Programming Contest Hosting Service";
    /**
     * Created anew on every login attempt and used by every coding-panel handler; it stays null
     * until the first attempt.
     */
    ClientSocket socket;
    /**
     * Filled by getProblemsFromTheServer and indexed by the selected index of problemNameBox, so
     * both must list problems in the same order.
     */
    ClientProblems[] problems;
    /**
     * The doubt dialog, its text area and its button are built together on the first Doubt click
     * and reused after that.
     */
    JDialog doubtDialog;
    JTextArea doubtArea;
    JButton submitDoubtButton;
    /**
     * Background thread that is authenticated and started at login, used to send doubts, and
     * interrupted at logout.
     */
    serverMessage message;
    
    /**
     * All components are built here; the login panel shows first because it is the first card
     * added to the CardLayout.
     */
    public Main() 
    {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every component is created before any is configured, because later setup steps refer to
        // components not yet configured, such as setNextFocusableComponent on testInputTextArea.
        jDialog1 = new javax.swing.JDialog();
        authenticationPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        usernameField = new javax.swing.JTextField();
        passwordField = new javax.swing.JPasswordField();
        jButton1 = new javax.swing.JButton();
        jLabel12 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        codingPanel = new javax.swing.JPanel();
        testInputPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        testInputTextArea = new javax.swing.JTextArea();
        problemNameBox = new javax.swing.JComboBox();
        contestNameLabel = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        compileButton = new javax.swing.JButton();
        testButton = new javax.swing.JButton();
        submitButton = new javax.swing.JButton();
        languageBox = new javax.swing.JComboBox();
        jLabel6 = new javax.swing.JLabel();
        pointsLabel = new javax.swing.JLabel();
        logoutButton = new javax.swing.JButton();
        askDoubtButton = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        aboutButton = new javax.swing.JButton();
        jSplitPane1 = new javax.swing.JSplitPane();
        solutionAreaScrollPane = new javax.swing.JScrollPane();
        solutionArea = new javax.swing.JTextArea();
        problemAreaScrollPane = new javax.swing.JScrollPane();
        problemArea = new javax.swing.JTextArea();
        jLabel5 = new javax.swing.JLabel();

        // With a CardLayout only one panel is visible at a time, and the first card added is the
        // one shown.
        getContentPane().setLayout(new java.awt.CardLayout());

        // Closing the window ends the JVM directly and does not run the logout steps that the
        // Logout button runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("PCHS Client");
        setResizable(false);

        // AbsoluteLayout places each child at a fixed x, y, width and height; -1 means the child's
        // preferred size in that dimension.
        authenticationPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        authenticationPanel.setBackground(new java.awt.Color(0, 102, 102));
        authenticationPanel.setForeground(new java.awt.Color(102, 153, 255));
        authenticationPanel.setPreferredSize(new java.awt.Dimension(800, 600));
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 18));
        jLabel2.setForeground(new java.awt.Color(255, 255, 255));
        jLabel2.setText("Authentication Panel");
        authenticationPanel.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 10, 200, -1));

        jLabel3.setForeground(new java.awt.Color(255, 255, 255));
        jLabel3.setText(" Email Id:");
        authenticationPanel.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 100, -1, -1));

        jLabel4.setForeground(new java.awt.Color(255, 255, 255));
        jLabel4.setText("Password:");
        authenticationPanel.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 140, -1, -1));
        authenticationPanel.add(usernameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 100, 100, -1));

        // Pressing Enter in the password field submits the login, the same as clicking the Submit
        // button.
        passwordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passwordFieldActionPerformed(evt);
            }
        });
        authenticationPanel.add(passwordField, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 140, 100, -1));

        jButton1.setBackground(new java.awt.Color(255, 255, 255));
        jButton1.setText("Submit");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        authenticationPanel.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 190, -1, -1));

        jLabel12.setForeground(new java.awt.Color(255, 255, 255));
        jLabel12.setText("Sam Carter");
        authenticationPanel.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 630, 100, -1));

        jLabel11.setForeground(new java.awt.Color(255, 255, 255));
        jLabel11.setText("Alex Morgan");
        authenticationPanel.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 600, 110, -1));

        jLabel1.setForeground(new java.awt.Color(255, 255, 255));
        jLabel1.setText("Made By:");
        authenticationPanel.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(320, 560, 70, 30));

        // The background image label is added after the other login components, so it has the
        // highest child index; Swing paints it first, which keeps it behind the labels and fields.
        jLabel10.setIcon(new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("clientbackground.jpg"))));
        authenticationPanel.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 800, 700));

        // The card names are not used for switching; login moves between cards with next(), so the
        // order in which the cards are added is what matters.
        getContentPane().add(authenticationPanel, "card2");

        codingPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // The test-input panel is an overlay inside the coding panel. It is added before the split
        // pane and the background, so it is drawn on top of them, and login hides it until Test is
        // pressed.
        testInputPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        testInputPanel.setBackground(new java.awt.Color(96, 149, 232));
        testInputPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 2, true));
        testInputPanel.setNextFocusableComponent(testInputTextArea);
        okButton.setMnemonic('o');
        okButton.setText("OK");
        // OK either sends the test input or dismisses the shown output, depending on whether the
        // text area is editable.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        testInputPanel.add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 270, -1, -1));

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        testInputPanel.add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 270, -1, -1));

        jLabel7.setText("Enter Test Input");
        testInputPanel.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 10, 100, 30));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(258, 153));
        jSplitPane1.setTopComponent(problemAreaScrollPane);

        jSplitPane1.setBottomComponent(solutionAreaScrollPane);
        testInputTextArea.setBackground(new java.awt.Color(0, 0, 0));
        testInputTextArea.setForeground(new java.awt.Color(255, 255, 255));
        testInputTextArea.setRows(10);
        testInputTextArea.setTabSize(4);
        testInputTextArea.setCaretColor(new java.awt.Color(255, 255, 255));
        testInputTextArea.setSelectedTextColor(new java.awt.Color(255, 255, 255));
        jScrollPane1.setViewportView(testInputTextArea);
        testInputPanel.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 400, 200));

        // The overlay covers part of the problem and solution split pane while it is visible.
        codingPanel.add(testInputPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 150, 420, 330));
        problemNameBox.setBackground(new java.awt.Color(255, 255, 255));
        // Fires on user selection and also when getProblemsFromTheServer clears and refills the
        // box, which is why the handler checks for index -1.
        problemNameBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                problemNameBoxItemStateChanged(evt);
            }
        });
        codingPanel.add(problemNameBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, 220, -1));

        contestNameLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        contestNameLabel.setForeground(new java.awt.Color(255, 255, 255));
        contestNameLabel.setText("Coding Arena");
        codingPanel.add(contestNameLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 20, -1, -1));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setInheritsPopupMenu(true);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        codingPanel.add(saveButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 600, -1, -1));

        compileButton.setMnemonic('c');
        compileButton.setText("Compile");
        compileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                compileButtonActionPerformed(evt);
            }
        });
        codingPanel.add(compileButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 600, -1, -1));

        testButton.setMnemonic('t');
        testButton.setText("Test");
        testButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testButtonActionPerformed(evt);
            }
        });
        codingPanel.add(testButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 600, -1, -1));

        submitButton.setMnemonic('u');
        submitButton.setText("Submit");
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submitButtonActionPerformed(evt);
            }
        });
        submitButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                submitButtonMouseClicked(evt);
            }
        });
        codingPanel.add(submitButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(600, 600, -1, -1));

        languageBox.setBackground(new java.awt.Color(255, 255, 255));
        // The selected item's text is passed to the socket unchanged as the language name, so
        // these strings are what the server receives.
        languageBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "C", "C++", "JAVA" }));
        // Changing the language marks the current problem unsaved, so the next compile saves the
        // editor text under the new language first.
        languageBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                languageBoxItemStateChanged(evt);
            }
        });
        codingPanel.add(languageBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 50, 70, -1));

        jLabel6.setBackground(new java.awt.Color(255, 255, 255));
        jLabel6.setFont(new java.awt.Font("Dialog", 1, 14));
        jLabel6.setForeground(new java.awt.Color(255, 255, 255));
        jLabel6.setText("Language:");
        codingPanel.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 50, -1, 20));

        pointsLabel.setForeground(new java.awt.Color(255, 255, 255));
        pointsLabel.setText("Points");
        codingPanel.add(pointsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(535, 100, 140, 20));

        logoutButton.setBackground(new java.awt.Color(255, 255, 255));
        logoutButton.setText("Logout");
        logoutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutButtonActionPerformed(evt);
            }
        });
        codingPanel.add(logoutButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(610, 10, 80, -1));

        askDoubtButton.setMnemonic('d');
        askDoubtButton.setText("Doubt...");
        askDoubtButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                askDoubtButtonActionPerformed(evt);
            }
        });
        codingPanel.add(askDoubtButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(590, 640, 90, -1));

        jLabel8.setForeground(new java.awt.Color(255, 255, 255));
        jLabel8.setText("Problem:");
        codingPanel.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 60, -1));

        aboutButton.setMnemonic('a');
        aboutButton.setText("About...");
        aboutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutButtonActionPerformed(evt);
            }
        });
        codingPanel.add(aboutButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 640, -1, -1));

        jSplitPane1.setBorder(null);
        // The vertical split puts the read-only problem text on top, starting 100 pixels tall, and
        // the editable solution below it.
        jSplitPane1.setDividerLocation(100);
        jSplitPane1.setDividerSize(3);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setMinimumSize(new java.awt.Dimension(700, 600));
        jSplitPane1.setOneTouchExpandable(true);
        jSplitPane1.setPreferredSize(new java.awt.Dimension(1200, 1200));
        solutionArea.setBackground(new java.awt.Color(0, 0, 0));
        solutionArea.setColumns(5);
        solutionArea.setForeground(new java.awt.Color(255, 255, 255));
        solutionArea.setTabSize(4);
        solutionArea.setCaretColor(new java.awt.Color(255, 255, 255));
        solutionArea.setSelectedTextColor(new java.awt.Color(255, 255, 255));
        // The key listener handles auto-indent on Enter and marks the problem unsaved on every
        // typed key.
        solutionArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                solutionAreaKeyTyped(evt);
            }
        });
        solutionAreaScrollPane.setViewportView(solutionArea);

        jSplitPane1.setBottomComponent(solutionAreaScrollPane);

        // Problem text scrolls only vertically in its pane.
        problemAreaScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        problemArea.setBackground(new java.awt.Color(0, 0, 0));
        problemArea.setColumns(5);
        problemArea.setEditable(false);
        problemArea.setForeground(new java.awt.Color(255, 255, 255));
        problemAreaScrollPane.setViewportView(problemArea);

        jSplitPane1.setTopComponent(problemAreaScrollPane);

        codingPanel.add(jSplitPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 120, 660, 470));

        // This background label is added to the coding panel last, so it paints behind every other
        // component there.
        jLabel5.setIcon(new javax.swing.ImageIcon(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("clientbackground.jpg"))));
        jLabel5.setIconTextGap(0);
        codingPanel.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 710, 700));
        getContentPane().add(codingPanel, "card3");

        // Centers the fixed 716x725 window; for example, on a 1920x1080 screen x = (1920-716)/2 =
        // 602 and y = (1080-725)/2 = 177.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-716)/2, (screenSize.height-725)/2, 716, 725);
    }  
    
    private void aboutButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // The About text is hard-coded here and does not use SOFTWARE_NAME.
        ClientUtil.showMessage(this, "Programming Contest Hosting Service 1.0.1.0000(beta)\nMade BY:-\nAlex Morgan\nSam Carter");
    }

    /**
     * A save is always done before submitting, even when the saved flag is already true. Only a
     * solution whose save succeeded is submitted.
     */
    private void submitButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
        saveButtonActionPerformed(evt);
        // saved was just set from the save's result, so this check reflects whether the save just
        // made succeeded.
        if(problems[problemNameBox.getSelectedIndex()].saved)
            socket.submitSolution(languageBox.getSelectedItem().toString(), problemNameBox.getSelectedIndex());
    }

    // On Enter, rebuild the text so the new line starts with the previous line's leading tabs
    private void solutionAreaKeyTyped(java.awt.event.KeyEvent evt){
        // Any typed character marks the selected problem unsaved, so compile and submit save the
        // editor text again before using it.
        problems[problemNameBox.getSelectedIndex()].saved=false;
        char c=evt.getKeyChar();
        int i=0, caret=0, position=0, j=0;
        boolean done=false;
        if(c=='\n')
        {
            // position starts at the caret offset and counts down as characters are copied back,
            // so the loop can find the line where the caret sits.
            position=solutionArea.getCaretPosition();
            caret=position;
            // split drops trailing empty strings, so text ending in blank lines yields fewer
            // entries than it has line breaks.
            String[] text=solutionArea.getText().split("\n");
            // The whole text area is cleared and rebuilt line by line from the split pieces.
            solutionArea.setText(null);
            int k=0;
            for(i=0;i<text.length;i++)
            {
                k=0;
                // Characters are copied one at a time. Until the split point is reached, each
                // copied character takes one off position; after done is set, whole lines are
                // copied unchanged.
                while(k<text[i].length() && (position>1 || done))
                    {position--;solutionArea.append( ""+text[i].charAt(k++));}
                // When position falls to 1 or below, the split point has been reached: a line
                // break is written, then one tab for each leading tab of the current line.
                if(position<=1 && !done)
                {
                    j=0;
                    solutionArea.append("\n");
                    // j stops at the first non-tab character, so only the run of leading tabs is
                    // repeated; each added tab also moves the saved caret forward by one.
                    while(text[i].length()>j && text[i].charAt(j++)=='\t')
                    {
                        solutionArea.append("\t");
                        caret++;
                    }
                    // The line after the split point is consumed here and copied in the following
                    // block, so the loop's own increment moves past it.
                    i++;k=0;
                    if(i<text.length && text[i].equals("\n"))
                        i++;
                    done=true;
                }
                if(i<text.length)
                {
                    while(k<text[i].length())
                        solutionArea.append( ""+text[i].charAt(k++));
                }
                // Each line break also counts as one character of caret offset, so position drops
                // once per line.
                position--;
                solutionArea.append("\n");
            }
            // If the caret was never reached, a final line break is added so the typed Enter still
            // appears.
            if(!done)
                    solutionArea.append("\n");
            // caret is the original caret offset plus the number of copied tabs, which places it
            // after the new line's indentation.
            solutionArea.setCaretPosition(caret);
        }        
    }

    private void languageBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        // Marking unsaved here makes compile save again under the newly selected language.
        problems[problemNameBox.getSelectedIndex()].saved=false;
    }

    private void passwordFieldActionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
    }

    private void askDoubtButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
            // The dialog is not modal, so the main window stays usable while a doubt is being
            // written.
            if(doubtDialog==null)
            {
                doubtDialog=new JDialog(this, "Send a Doubt to Contest Admin",false);
                doubtArea=new JTextArea(10,20);
                submitDoubtButton=new JButton("Send Doubt To Admin");
                submitDoubtButton.setMnemonic('d');
                doubtDialog.getContentPane().setLayout(new BorderLayout());
                doubtDialog.getContentPane().add(new JLabel("Enter your doubt/query here"),BorderLayout.NORTH);
                doubtDialog.getContentPane().add(doubtArea,BorderLayout.CENTER);
                doubtDialog.getContentPane().add(submitDoubtButton,BorderLayout.SOUTH);
                doubtDialog.resize(300,300);
                doubtDialog.setVisible(true);
                // The listener is attached once, when the dialog is built; later clicks reuse the
                // same dialog, so the button never gets a second listener.
                submitDoubtButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae) 
                    {
                        // The dialog is only hidden, not cleared, so the previous doubt text is
                        // still there when it is reopened.
                        sendDoubtToServer(doubtArea.getText());
                        doubtDialog.setVisible(false);                        
                    }
                }
                );
            }
            else
                doubtDialog.setVisible(true);
    }       
    private void sendDoubtToServer(String doubt){
        // sendQuery reports success as a boolean, and the user sees one of two fixed messages.
        if(message.sendQuery(doubt))
            ClientUtil.showMessage(this, "Your doubt has been received.\nPlease expect a reply within few minutes.\n-Contest Administrator");
        else
            ClientUtil.showMessage(this, "There was some problem in sending the doubt.Please try to resubmit it after sometime");
    }
    
    /**
     * The steps run in order: the message thread is interrupted, the socket logs out, and the process
     * exits. If any step throws, the exception is printed and the window stays open.
     */
    private void logoutButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        try{
            if(JOptionPane.showConfirmDialog(this, "Are you sure you want to logout?", "Logout", JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION)
            {
                // The message thread is interrupted before the socket logs out, so it stops before
                // the connection is closed.
                message.interrupt();
                socket.logout();
                System.exit(0);
            }
        }
        catch(Exception e){System.out.println(e);e.printStackTrace();}
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Cancel hides the overlay and clears it in both modes; if output was showing, the panel
        // goes back to input mode for the next test.
        testInputPanel.setVisible(false);
        testInputTextArea.setText("");
        if(!testInputTextArea.isEditable())
        {
            jLabel7.setText("Enter Test Input");
            testInputTextArea.setEditable(true);
        }
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // A read-only area means the server's output is being shown, so OK only closes the overlay
        // and resets it to input mode without sending anything.
        if(!testInputTextArea.isEditable())
        {
            testInputPanel.setVisible(false);
            testInputTextArea.setText("");
            testInputTextArea.setEditable(true);
            jLabel7.setText("Enter Test Input");
            return;
        }
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");            
        String testInput,output,language;
        int problemIndex;
        testInput=testInputTextArea.getText();
        language=languageBox.getSelectedItem().toString();
        problemIndex=problemNameBox.getSelectedIndex();
        // Testing is allowed only when the compiled flag of the selected problem is set; otherwise
        // the user is asked to compile.
        if(problems[problemIndex].compiled)
        {
            // The returned output replaces the input in the same text area, which is made
            // read-only so the next OK closes the panel.
            output=socket.testSolution(testInput, language, problemIndex);
            jLabel7.setText("The Output:");
            testInputTextArea.setText(output);
            testInputTextArea.setEditable(false);
        }
        else
            ClientUtil.showMessage(this, "Please compile the Program first");
    }

    private void testButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Test only opens the input overlay; the request to the server is sent when OK is pressed.
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
        testInputPanel.setVisible(true);
        testInputTextArea.grabFocus();
    }

    /**
     * An unsaved solution is saved first, so the compile works on the text currently in the
     * editor. If that save fails, nothing is compiled.
     */
    private void compileButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
                String language,output;
                int problemIndex;
                language=languageBox.getSelectedItem().toString();
                problemIndex=problemNameBox.getSelectedIndex();
                // The check is done twice: the first triggers a save if needed, the second stops
                // the compile if that save did not succeed.
                if(!problems[problemIndex].saved)
                    saveButtonActionPerformed(evt);
                if(!problems[problemIndex].saved)
                    return;
                // The server compiles by language and problem index; the editor text reaches it
                // only through the earlier save.
                output=socket.compileSolution(language, problemIndex);
                ClientUtil.showMessage(this,output);
                // Focus goes back to the solution editor's scroll pane after the compile result
                // dialog closes.
                solutionAreaScrollPane.grabFocus();
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
        String solution,language;
        int problemIndex;
        solution=solutionArea.getText();
        language=languageBox.getSelectedItem().toString();
        problemIndex=problemNameBox.getSelectedIndex();
        // The socket's result becomes the problem's saved flag, which compile and submit check
        // before going ahead.
        problems[problemIndex].saved=socket.saveSolution(language, solution, problemIndex);
        if(problems[problemIndex].saved)
            ClientUtil.showMessage(this, "Problem Saved");
        else
            ClientUtil.showMessage(this, "Problem not Saved");
        solutionAreaScrollPane.grabFocus();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // Any exception during socket creation, thread setup or authentication leads to the same
        // connection error message.
        try
        {
            socket=new ClientSocket();
            // The message thread is authenticated and started before the socket login, so it runs
            // even when the socket login is rejected.
            message=new serverMessage(this);
            message.authenticate(usernameField.getText(), passwordField.getText());
            // Minimum priority keeps the background message thread from competing with the UI
            // thread.
            message.setPriority(Thread.MIN_PRIORITY);
            message.start();
            boolean login=socket.authenticate(usernameField.getText(), passwordField.getText());
            // Both fields are cleared whatever the result, so a failed login means typing both
            // values again.
            usernameField.setText("");
            passwordField.setText("");
            if(login)
            {
                // The contest name is read from the static ClientProblems.contestName after the
                // socket login has returned.
                getProblemsFromTheServer(ClientProblems.contestName);
                ((CardLayout)this.getContentPane().getLayout()).next(this.getContentPane());
                // The test overlay starts hidden and appears only when Test is pressed.
                testInputPanel.setVisible(false);
            }
            else
                ClientUtil.showMessage(this, "Invalid username or password");
        }
        catch(Exception e)
        {
            ClientUtil.showMessage(this, "Unable to connect to the server");
        }
    }

    private void submitButtonMouseClicked(java.awt.event.MouseEvent evt) {
        
    }

    private void problemNameBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        if(!socket.client.isBound())
            ClientUtil.showMessage(this, "Server Disconnected.\nPlease login again");
        // A selected index of -1 happens while the box is being cleared; without this check the
        // problems lookup below would throw.
        if(problemNameBox.getSelectedIndex()==-1)
            return;
        pointsLabel.setText("Points: "+problems[problemNameBox.getSelectedIndex()].problemPoints);
        problemArea.setText(problems[problemNameBox.getSelectedIndex()].problemDesc);
        problemArea.setCaretPosition(0);
        // The saved solution is fetched for the language selected now; changing the language later
        // does not reload the editor.
        solutionArea.setText(socket.getSavedSolution(languageBox.getSelectedItem().toString(), problemNameBox.getSelectedIndex()));
        solutionArea.setCaretPosition(0);        
    }
    /**
     * Replaces the problem list and box contents with the server's current problems and shows the
     * contest name in the header.
     */
    public void getProblemsFromTheServer(String contestName)
    {
        // problems is assigned before the box is cleared and refilled, because those changes fire
        // the item listener that reads this array.
        problems=socket.getProblems();
        problemNameBox.removeAllItems();
        contestNameLabel.setText(contestName);
        // The loop bound is the static ClientProblems.numberOfProblems, not problems.length, so
        // the array must have at least that many entries.
        for(int i=0;i<ClientProblems.numberOfProblems;i++)
        {
           // Adding the first item selects it, which fires the item listener and loads that
           // problem's text, points and saved solution.
           problemNameBox.addItem(problems[i].problemName);
        }
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) 
    {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            // The window is built and shown on the event dispatch thread, as Swing requires.
            public void run() {
                new Main().setVisible(true);
            }
        });
    }
    private javax.swing.JButton aboutButton;
    private javax.swing.JButton askDoubtButton;
    private javax.swing.JPanel authenticationPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel codingPanel;
    private javax.swing.JButton compileButton;
    private javax.swing.JLabel contestNameLabel;
    /**
     * The login Submit button; its handler also runs when Enter is pressed in the password field.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JDialog jDialog1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    /**
     * Its text switches between the input prompt and the output heading, matching the mode of
     * testInputTextArea.
     */
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JComboBox languageBox;
    private javax.swing.JButton logoutButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel pointsLabel;
    private javax.swing.JTextArea problemArea;
    private javax.swing.JScrollPane problemAreaScrollPane;
    private javax.swing.JComboBox problemNameBox;
    private javax.swing.JButton saveButton;
    private javax.swing.JTextArea solutionArea;
    private javax.swing.JScrollPane solutionAreaScrollPane;
    private javax.swing.JButton submitButton;
    private javax.swing.JButton testButton;
    private javax.swing.JPanel testInputPanel;
    /**
     * Holds the test input while editable and the server's output while read-only; its editable
     * state tells the OK and Cancel handlers which mode is active.
     */
    private javax.swing.JTextArea testInputTextArea;
    private javax.swing.JTextField usernameField;
}
