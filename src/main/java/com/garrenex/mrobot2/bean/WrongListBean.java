/*
 * Holds one group of wrongly answered questions in four nested levels: this record, question-stem
 * groups, single questions and their answer options. It also keeps a separate list that pairs
 * question numbers with per-exam question ids. Every type only stores and returns what it is
 * given, with no validation, copying or derived values. Several fields are typed Object, and the
 * same idea is typed differently at different levels. For example, IsShow is a boolean here but an
 * int on a question, and No is an int on a question but a String on an answer. Callers therefore
 * check types level by level.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class WrongListBean {
    /**
     * isShow : true
     * groupIndex : 0
     * totalQuestions : 4
     * title : 听音选字母
     * type : 10
     * studentId : string
     * errorDateTime : null
     * knowledgePointCategoryId : null
     * apiQuestionGroupList : []
     */

    private boolean IsShow;
    /**
     * GroupIndex and TotalQuestions are stored as given, and nothing ties TotalQuestions to the
     * number of nested questions actually present.
     */
    private int GroupIndex;
    private int TotalQuestions;
    private String Title;
    /**
     * Type is an int code with no range check, and an unset value reads 0.
     */
    private int Type;
    private String StudentId;
    /**
     * ErrorDateTime is typed Object, so callers inspect or cast it before use. Its runtime type
     * depends entirely on what was set.
     */
    private Object ErrorDateTime;
    private String KnowledgePointCategoryId;
    /**
     * apiQuestionGroupList is the only lower-camel-case field at this level. The other fields
     * start with capitals.
     */
    private List<ApiQuestionGroupListBean> apiQuestionGroupList;
    /**
     * These two fields are not among the sample keys above, and both are null until set.
     */
    private String StudentExaminationId;
    private List<ExaminationQuestionNoListBean> ExaminationQuestionNoList;

    public String getStudentExaminationId() {
        return StudentExaminationId;
    }

    public void setStudentExaminationId(String StudentExaminationId) {
        this.StudentExaminationId = StudentExaminationId;
    }

    public String getKnowledgePointCategoryId() {
        return KnowledgePointCategoryId;
    }

    public void setKnowledgePointCategoryId(String KnowledgePointCategoryId) {
        this.KnowledgePointCategoryId = KnowledgePointCategoryId;
    }

    public Object getErrorDateTime() {
        return ErrorDateTime;
    }

    public void setErrorDateTime(Object ErrorDateTime) {
        this.ErrorDateTime = ErrorDateTime;
    }


    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getTotalQuestions() {
        return TotalQuestions;
    }

    public void setTotalQuestions(int TotalQuestions) {
        this.TotalQuestions = TotalQuestions;
    }

    public int getGroupIndex() {
        return GroupIndex;
    }

    public void setGroupIndex(int GroupIndex) {
        this.GroupIndex = GroupIndex;
    }

    /**
     * The boolean getter is named isIsShow after the field IsShow. Each question keeps its own
     * IsShow as an int instead.
     */
    public boolean isIsShow() {
        return IsShow;
    }

    public void setIsShow(boolean IsShow) {
        this.IsShow = IsShow;
    }

    /**
     * Returns the stored list itself, so adding or removing groups through it changes this object,
     * and the result is null if the list was never set.
     */
    public List<ApiQuestionGroupListBean> getApiQuestionGroupList() {
        return apiQuestionGroupList;
    }

    public void setApiQuestionGroupList(List<ApiQuestionGroupListBean> apiQuestionGroupList) {
        this.apiQuestionGroupList = apiQuestionGroupList;
    }

    public List<ExaminationQuestionNoListBean> getExaminationQuestionNoList() {
        return ExaminationQuestionNoList;
    }

    public void setExaminationQuestionNoList(List<ExaminationQuestionNoListBean> ExaminationQuestionNoList) {
        this.ExaminationQuestionNoList = ExaminationQuestionNoList;
    }

    /**
     * Pairs an int No with a StudentExaminationQuestionId. The same id field appears on each
     * ApiQuestionListBean, and nothing here checks that the two lists agree.
     */
    public static class ExaminationQuestionNoListBean {
        private int No;
        private String StudentExaminationQuestionId;

        public String getStudentExaminationQuestionId() {
            return StudentExaminationQuestionId;
        }

        public void setStudentExaminationQuestionId(String StudentExaminationQuestionId) {
            this.StudentExaminationQuestionId = StudentExaminationQuestionId;
        }

        public int getNo() {
            return No;
        }

        public void setNo(int No) {
            this.No = No;
        }
    }

    /**
     * One question stem within the group, holding the stem's content and media plus the questions
     * under it. Its QuestionType is stored independently of each question's own QuestionType.
     */
    public static class ApiQuestionGroupListBean {
        /**
         * questionStemId : 0bef4b0b59244366b710b8957a3f54f2
         * questionStemType : 1
         * questionStemContent : null
         * img : null
         * audio : null
         * video : null
         * videoType : null
         * questionType : 10
         * apiQuestionList : []
         */

        private String QuestionStemId;
        /**
         * QuestionStemType is an int code with no range check, and it reads 0 when unset.
         */
        private int QuestionStemType;
        /**
         * QuestionStemContent, Video and VideoType are typed Object, so callers check their
         * runtime type before use, while Img and Audio are plain Strings.
         */
        private Object QuestionStemContent;
        private String Img;
        private String Audio;
        private Object Video;
        private Object VideoType;
        private int QuestionType;
        private List<ApiQuestionListBean> apiQuestionList;

        public int getQuestionType() {
            return QuestionType;
        }

        public void setQuestionType(int QuestionType) {
            this.QuestionType = QuestionType;
        }

        public String getQuestionStemId() {
            return QuestionStemId;
        }

        public void setQuestionStemId(String QuestionStemId) {
            this.QuestionStemId = QuestionStemId;
        }

        public int getQuestionStemType() {
            return QuestionStemType;
        }

        public void setQuestionStemType(int QuestionStemType) {
            this.QuestionStemType = QuestionStemType;
        }

        public Object getQuestionStemContent() {
            return QuestionStemContent;
        }

        public void setQuestionStemContent(Object QuestionStemContent) {
            this.QuestionStemContent = QuestionStemContent;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
        }

        public String getAudio() {
            return Audio;
        }

        public void setAudio(String Audio) {
            this.Audio = Audio;
        }

        public Object getVideo() {
            return Video;
        }

        public void setVideo(Object Video) {
            this.Video = Video;
        }

        public Object getVideoType() {
            return VideoType;
        }

        public void setVideoType(Object VideoType) {
            this.VideoType = VideoType;
        }


        public List<ApiQuestionListBean> getApiQuestionList() {
            return apiQuestionList;
        }

        public void setApiQuestionList(List<ApiQuestionListBean> apiQuestionList) {
            this.apiQuestionList = apiQuestionList;
        }

        /**
         * A single question with the student's answer, correctness flags, media and its answer
         * options. MyAnswer is a String while CorrectAnswer is an Object, so comparing the two
         * needs a type check or conversion first.
         */
        public static class ApiQuestionListBean {
            /**
             * studentExaminationQuestionId : 53ea8b0703d6477f9b568fbf579a3dba
             * questionId : 57f8221b118e4a7cbff2ac1f679ac457
             * questionType : 10
             * questionContent : &lt;p&gt;请听音选择正确的字母。&lt;/p&gt;
             * myAnswer : C
             * correctAnswer : C
             * isCorrect : 0
             * isDrag : 0
             * video : null
             * videoType : null
             * img : null
             * audio : 4ff5643d62b54230b95629f8c33f5627.mp3
             * isShow : 1
             * no : 4
             * state : 0
             * partOfSpeechName : null
             * translate : null
             * analysis : null
             * apiQuestionAnswerList : [{"questionAnswerId":"8caf7ed0672d4ecebaa856566ffd2a94","questionId":"57f8221b118e4a7cbff2ac1f679ac457","content":"A","no":"A","isCorrect":"0","img":"","blankIndex":0,"myAnswer":null},{"questionAnswerId":"b4afa18e19d04c20b7ddd0bb879b5b3e","questionId":"57f8221b118e4a7cbff2ac1f679ac457","content":"B","no":"B","isCorrect":"0","img":"","blankIndex":0,"myAnswer":null},{"questionAnswerId":"2bfd75c583624d19ad1c3aa695cd3b96","questionId":"57f8221b118e4a7cbff2ac1f679ac457","content":"A","no":"C","isCorrect":"1","img":"","blankIndex":0,"myAnswer":null},{"questionAnswerId":"e8bba58581574c0891fb446faaa28151","questionId":"57f8221b118e4a7cbff2ac1f679ac457","content":"D","no":"D","isCorrect":"0","img":"","blankIndex":0,"myAnswer":null}]
             */

            private String StudentExaminationQuestionId;
            private String QuestionId;
            /**
             * QuestionType is kept per question as well as per stem, and the two are set
             * independently.
             */
            private int QuestionType;
            /**
             * The sample shows this as escaped HTML markup, e.g. &lt;p&gt;.
             */
            private String QuestionContent;
            private String MyAnswer;
            /**
             * CorrectAnswer, Video, Translate and Analysis are typed Object and need a type check
             * before use. VideoType is an int here but an Object on the stem.
             */
            private Object CorrectAnswer;
            /**
             * IsCorrect, IsDrag, IsShow and State are int codes rather than booleans. Each
             * defaults to 0 when unset, which looks the same as a real 0.
             */
            private int IsCorrect;
            private int IsDrag;
            private Object Video;
            private int VideoType;
            /**
             * The sample shows Audio as a bare file name with no path, so any location prefix is
             * not held here.
             */
            private String Audio;
            private String Img;
            private int IsShow;
            /**
             * No is an int here but a String on an answer option, so the two numbering schemes
             * cannot be compared directly.
             */
            private int No;
            private int State;
            private String PartOfSpeechName;
            private Object Translate;
            private Object Analysis;
            /**
             * Answer options for this question, returned by reference and null until set.
             */
            private List<ApiQuestionAnswerListBean> apiQuestionAnswerList;

            public String getStudentExaminationQuestionId() {
                return StudentExaminationQuestionId;
            }

            public void setStudentExaminationQuestionId(String StudentExaminationQuestionId) {
                this.StudentExaminationQuestionId = StudentExaminationQuestionId;
            }

            public String getQuestionId() {
                return QuestionId;
            }

            public void setQuestionId(String QuestionId) {
                this.QuestionId = QuestionId;
            }

            public int getQuestionType() {
                return QuestionType;
            }

            public void setQuestionType(int QuestionType) {
                this.QuestionType = QuestionType;
            }

            public String getQuestionContent() {
                return QuestionContent;
            }

            public void setQuestionContent(String QuestionContent) {
                this.QuestionContent = QuestionContent;
            }

            public String getMyAnswer() {
                return MyAnswer;
            }

            public void setMyAnswer(String MyAnswer) {
                this.MyAnswer = MyAnswer;
            }

            public Object getCorrectAnswer() {
                return CorrectAnswer;
            }

            public void setCorrectAnswer(Object CorrectAnswer) {
                this.CorrectAnswer = CorrectAnswer;
            }

            public int getIsCorrect() {
                return IsCorrect;
            }

            public void setIsCorrect(int IsCorrect) {
                this.IsCorrect = IsCorrect;
            }

            public int getIsDrag() {
                return IsDrag;
            }

            public void setIsDrag(int IsDrag) {
                this.IsDrag = IsDrag;
            }

            public Object getVideo() {
                return Video;
            }

            public void setVideo(Object Video) {
                this.Video = Video;
            }

            public int getVideoType() {
                return VideoType;
            }

            public void setVideoType(int VideoType) {
                this.VideoType = VideoType;
            }

            public String getAudio() {
                return Audio;
            }

            public void setAudio(String Audio) {
                this.Audio = Audio;
            }

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public int getIsShow() {
                return IsShow;
            }

            public void setIsShow(int IsShow) {
                this.IsShow = IsShow;
            }

            public int getState() {
                return State;
            }

            public void setState(int State) {
                this.State = State;
            }

            public String getPartOfSpeechName() {
                return PartOfSpeechName;
            }

            public void setPartOfSpeechName(String PartOfSpeechName) {
                this.PartOfSpeechName = PartOfSpeechName;
            }

            public Object getTranslate() {
                return Translate;
            }

            public void setTranslate(Object Translate) {
                this.Translate = Translate;
            }

            public Object getAnalysis() {
                return Analysis;
            }

            public void setAnalysis(Object Analysis) {
                this.Analysis = Analysis;
            }

            public int getNo() {
                return No;
            }

            public void setNo(int No) {
                this.No = No;
            }

            public List<ApiQuestionAnswerListBean> getApiQuestionAnswerList() {
                return apiQuestionAnswerList;
            }

            public void setApiQuestionAnswerList(List<ApiQuestionAnswerListBean> apiQuestionAnswerList) {
                this.apiQuestionAnswerList = apiQuestionAnswerList;
            }

            /**
             * One answer option. Its QuestionId repeats the parent question's QuestionId, but
             * nothing here checks that the two match.
             */
            public static class ApiQuestionAnswerListBean {
                /**
                 * questionAnswerId : 8caf7ed0672d4ecebaa856566ffd2a94
                 * questionId : 57f8221b118e4a7cbff2ac1f679ac457
                 * content : A
                 * no : A
                 * isCorrect : 0
                 * img :
                 * blankIndex : 0
                 * myAnswer : null
                 */

                private String QuestionAnswerId;
                private String QuestionId;
                private String Content;
                /**
                 * No is a String label held apart from Content. Nothing here compares either of
                 * them with the question's MyAnswer.
                 */
                private String No;
                /**
                 * IsCorrect is an int code per option that defaults to 0 when unset. Nothing here
                 * checks how many options of one question carry a nonzero value.
                 */
                private int IsCorrect;
                private String Img;
                /**
                 * BlankIndex is an int that defaults to 0, so an option with no index set reads as
                 * index 0.
                 */
                private int BlankIndex;
                /**
                 * MyAnswer is typed Object here, unlike the question's String MyAnswer, so it
                 * needs a type check before use.
                 */
                private Object MyAnswer;

                public String getQuestionAnswerId() {
                    return QuestionAnswerId;
                }

                public void setQuestionAnswerId(String QuestionAnswerId) {
                    this.QuestionAnswerId = QuestionAnswerId;
                }

                public String getQuestionId() {
                    return QuestionId;
                }

                public void setQuestionId(String QuestionId) {
                    this.QuestionId = QuestionId;
                }

                public String getNo() {
                    return No;
                }

                public void setNo(String No) {
                    this.No = No;
                }


                public String getContent() {
                    return Content;
                }

                public void setContent(String Content) {
                    this.Content = Content;
                }

                public int getIsCorrect() {
                    return IsCorrect;
                }

                public void setIsCorrect(int IsCorrect) {
                    this.IsCorrect = IsCorrect;
                }

                public String getImg() {
                    return Img;
                }

                public void setImg(String Img) {
                    this.Img = Img;
                }

                public int getBlankIndex() {
                    return BlankIndex;
                }

                public void setBlankIndex(int BlankIndex) {
                    this.BlankIndex = BlankIndex;
                }

                public Object getMyAnswer() {
                    return MyAnswer;
                }

                public void setMyAnswer(Object MyAnswer) {
                    this.MyAnswer = MyAnswer;
                }
            }
        }
    }
}
